/*
 * Runnable that PluginDownloader.download posts to the main thread after every pending archive is
 * extracted; it reports result 0 for the owner's project, if a listener is set.
 */
package com.minovan.download;

final class DownloadResultTask implements Runnable
{
    private PluginDownloader owner;
	private final DownloadListener2 listener;

	DownloadResultTask(PluginDownloader lProxy, DownloadListener2 listener)
	{
		this.owner = lProxy;
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		if (listener != null)
		    listener.onDownloadResult(owner.projectName, 0);
	}
}
