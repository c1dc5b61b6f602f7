/*
 * Runnable that calls onShowCustomViewImpl on the given PluginProxy when it is executed.
 */
package com.minovan.plugin;

final class ShowCustomViewTask implements Runnable 
{
	private PluginProxy proxy;
	ShowCustomViewTask(PluginProxy proxy_) {
		proxy = proxy_;
	}
	
	@Override
	public void run() {
		this.proxy.onShowCustomViewImpl();
	}
}
