package com.minovan.plugin;

final class StartDownloadTask implements Runnable
{
	StartDownloadTask(PluginManager m){
		pluginManager = m;
	}
	
	@Override
	public void run(){
		// Posted to the main looper by onDownloadStart, because this shows the loading UI.
		pluginManager.startBackgroundDownload();
	}
	
	private PluginManager pluginManager;
}
