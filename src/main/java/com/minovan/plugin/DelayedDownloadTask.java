package com.minovan.plugin;

final class DelayedDownloadTask implements Runnable{
	DelayedDownloadTask(PluginManager m){
		mgr = m;
	}
	@Override
	public void run(){
		try {
			// Waits 500 ms before starting. An interrupt only cuts the wait short; the download
			// still starts.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mgr.startDownloader();
	}
	private PluginManager mgr = null;
}
