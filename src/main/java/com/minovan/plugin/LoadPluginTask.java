/*
 * Runnable that defers a plugin load: when run, it hands the stored message string to the proxy's
 * m_pluginMgr.loadPlugin.
 */
package com.minovan.plugin;

final class LoadPluginTask implements Runnable 
{
	private PluginProxy proxy;
	private final String message;
	 
	LoadPluginTask(PluginProxy proxy_, String message_) {
		proxy = proxy_;
		message = message_;
	}
	
	@Override
	public void run() {
		proxy.m_pluginMgr.loadPlugin(this.message);
	}
}
