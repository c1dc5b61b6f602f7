package com.minovan.plugin;

final class PushDownloadThread extends Thread {
    private LayaPluginManager manager;

    /**
     * 构造函数，传递插件管理对象
     *
     * @param layaMgr 插件管理对象
     */
    PushDownloadThread(LayaPluginManager layaMgr) {
        super();
        manager = layaMgr;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Thread#run()
     * 启动任务进入到后台下载队列
     */
    @Override
    public final void run() {
        // Queue order is fixed: the splash first, then the entries turned on by config flags.
        // BackDownload runs only after everything is queued.
        manager.mBackgroundDownload.PushDownloadList("layaStoreSplash");
        // mConfig must already be set by PluginFetchHandler before this thread runs.
        if (manager.mConfig.isStorePluginEnabled()) {
            manager.mBackgroundDownload.PushDownloadList("layaStorePlugin");
            manager.mBackgroundDownload.PushDownloadList("layaPlugin");
        }
        if (manager.mConfig.isAccessPayEnabled()) {
            manager.mBackgroundDownload.PushDownloadList("layaAccess");
            manager.mBackgroundDownload.PushDownloadList("layaPay");
        }
        if (manager.mConfig.isEmbedStoreEnabled()) {
            manager.mBackgroundDownload.PushDownloadList("layaEmbedStore");
        }
        manager.mBackgroundDownload.BackDownload();
    }
}
