/*
 * Runnable that calls onHideCustomViewImpl on the given PluginProxy when it is executed.
 */
package com.minovan.plugin;

final class HideCustomViewTask implements Runnable
{
	private PluginProxy proxy;
	HideCustomViewTask(PluginProxy proxy_) {
		proxy = proxy_;
	}

	@Override
	public void run() {
		this.proxy.onHideCustomViewImpl();
	}
}
