/*
 * Network-state listener that PluginDownloader registers after socket or timeout errors. When the
 * connection type becomes 1, it starts a RetryDownloadThread that reruns the download with the
 * listener stored here.
 */
package com.minovan.download;

import com.minovan.plugin.INetStateListener;

final class NetStateReceiver implements INetStateListener
{
	DownloadListener2 listener;
	PluginDownloader owner;
	
	NetStateReceiver(PluginDownloader owner){
		this.owner = owner;
	}

	public final void setListener(DownloadListener2 listener)
	{
		this.listener = listener;
	}

	@Override
	public final void onNetStateChange(int ConntectType)
	{
		if (ConntectType == 1)
		{
			new RetryDownloadThread(this).start();
		}
	}
}
