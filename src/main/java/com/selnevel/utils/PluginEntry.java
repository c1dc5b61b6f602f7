package com.selnevel.utils;

import java.io.Serializable;

/**
 * 插件信息实体类
 */
public final class PluginEntry implements Serializable {
	public String name;
	public String packageName;
	private String zipUrl;

	public String getZipUrl() {
		return zipUrl;
	}

	public void setZipUrl(String zipUrl) {
		this.zipUrl = zipUrl;
	}

	/**
	 * "<file>,<zip url>,<version>" as PluginDownloader reads it: the file the zip holds, where to
	 * fetch it, and the plug-in config version the entry came with (the list changes only with it).
	 */
	public String getVersionString() {
		return packageName + "," + zipUrl + "," + PluginConfigLoader.getSettings().getVersion();
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
