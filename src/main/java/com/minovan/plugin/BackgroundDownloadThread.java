package com.minovan.plugin;

/**
 * Runs the update check off the calling thread. The download object is passed in as its own
 * listener.
 */
final class BackgroundDownloadThread extends Thread {
    private BackgroundDownload backgroundDownload;

    /**
     * 构造函数，传递下载对象
     *
     * @param download 后台下载BackgroundDownload对象
     */
    BackgroundDownloadThread(BackgroundDownload download) {
        super();
        backgroundDownload = download;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Thread#run()
     * 后台下载线程处理，执行下载函数
     */
    @Override
    public final void run() {
        backgroundDownload.m_curBackgrounddownload.checkUpdate(backgroundDownload);
    }
}
