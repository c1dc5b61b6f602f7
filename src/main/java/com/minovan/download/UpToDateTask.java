/*
 * Runnable that checkUpdate posts to the main thread when nothing needs downloading; it reports
 * result 0 to the listener, if any.
 */
package com.minovan.download;

final class UpToDateTask implements Runnable
{
    private PluginDownloader owner;
	private final DownloadListener2 listener;

	UpToDateTask(PluginDownloader owner, DownloadListener2 listener)
	{
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		if (listener != null)
		    listener.onDownloadResult(owner.projectName, 0);
	}
}
