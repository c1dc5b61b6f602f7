package com.minovan.plugin;

final class ResumeDownloadThread extends Thread {
    private LayaPluginManager manager;

    /**
     * 构造函数，传递插件管理对象
     *
     * @param layaMgr 插件管理对象
     */
    ResumeDownloadThread(LayaPluginManager layaMgr) {
        super();
        manager = layaMgr;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Thread#run()
     * 启动后台下载线程，恢复下载
     */
    @Override
    public final void run() {
        // Runs on its own thread so the caller does not wait for the resume.
        manager.mBackgroundDownload.ResumeBackgroundDownload();
    }
}
