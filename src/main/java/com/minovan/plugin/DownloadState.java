package com.minovan.plugin;

import com.minovan.download.PluginDownloader;

final class DownloadState {
    public boolean finished = false;
    PluginDownloader downloader = null;

    /**
     * The download argument is not kept. Both fields start unset (false and null).
     */
    DownloadState(BackgroundDownload download) {}
}
