/*
 * Plain data holder with public url, path, version and title fields and no behavior.
 */
package com.selnevel.utils;

public final class PluginInfo {
	public String url;
	public String path;
	public int version;
	public String title;

}
