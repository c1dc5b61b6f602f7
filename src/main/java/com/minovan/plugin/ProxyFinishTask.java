/*
 * Runnable that calls finishLoading on the stored PluginManager, on whichever thread runs it.
 */
package com.minovan.plugin;

final class ProxyFinishTask implements Runnable 
{
	private PluginManager target;
	
	ProxyFinishTask(PluginManager layaSplashPlugin) {
		this.target = layaSplashPlugin;
	}
	
	@Override
	public void run() {
		this.target.finishLoading();
	}
}
