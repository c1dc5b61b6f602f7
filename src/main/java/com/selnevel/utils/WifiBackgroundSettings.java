/*
 * Holds flags and the plug-in config version filled by PluginConfigLoader.parseSettings. The keys
 * wifi_bg_layastore, wifi_bg_layaplugin and wifi_bg_layasdk are read back through
 * isEmbedStoreEnabled, isStorePluginEnabled and isAccessPayEnabled, in that order.
 */
package com.selnevel.utils;

import java.io.Serializable;

/**
 * 背景下载设置
 */
public final class WifiBackgroundSettings implements Serializable {
	private boolean wifiBgLayaStore = false;
	private boolean wifiBgLayaPlugin = false;
	private boolean wifiBgLaySdk = false;

	public boolean isEmbedStoreEnabled() {
		return wifiBgLayaStore;
	}

	public boolean isStorePluginEnabled() {
		return wifiBgLayaPlugin;
	}

	public boolean isAccessPayEnabled() {
		return wifiBgLaySdk;
	}

	public void setWifiBgLayaStore(boolean flag) {
		this.wifiBgLayaStore = flag;
	}

	public void setWifiBgLayaPlugin(boolean flag) {
		this.wifiBgLayaPlugin = flag;
	}

	/**
	 * This method and setWifiBgLaySdk write the same field, so the later call decides
	 * isAccessPayEnabled.
	 */
	public void setWifiBgLaySdkFlag(boolean flag) {
		this.wifiBgLaySdk = flag;
	}

	public void setWifiBgLaySdk(boolean flag) {
		this.wifiBgLaySdk = flag;
	}

	public void setWifiBgSplashJpg(boolean b) {

	}

	public void setDataStatistics(boolean b) {
	}

	public void setCellularCommitInterval(int i) {

	}

	public void setCheckVersionInterval(int i) {

	}

	private String pluginConfigVersion;

	public void setPluginConfigVersion(String pluginConfigVersion) {
		this.pluginConfigVersion = pluginConfigVersion;
	}

	/**
	 * Returns null until setPluginConfigVersion has been called.
	 */
	public String getVersion() {
		return pluginConfigVersion;
	}
}
