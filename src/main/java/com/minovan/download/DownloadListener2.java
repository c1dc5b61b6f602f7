/*
 * Callbacks PluginDownloader uses to report a download starting, fractional progress from 0 to 1,
 * a result code, and lack of disk space.
 */
package com.minovan.download;

public interface DownloadListener2
{
    public abstract void onDownloadStart(String projectName);

    public abstract void onDownloadProgress(String projectName, float progress);

    public abstract void onDownloadResult(String projectName, int result);

    public abstract void onNoEnoughSpace();
}
