package com.tencent.smtt.sdk;

/** Stand-in for X5's web settings: each one is handed to the android.webkit settings of the web view. */
public class WebSettings {
	/**
	 * These enums hold one value each. X5's, like android.webkit's, also hold others, such as the
	 * NORMAL layout and plugins ON or OFF.
	 */
	public enum LayoutAlgorithm { NARROW_COLUMNS }

	public enum PluginState { ON_DEMAND }

	public enum RenderPriority { HIGH }

	private final android.webkit.WebSettings settings;

	WebSettings(android.webkit.WebSettings settings) {
		this.settings = settings;
	}

	public void setJavaScriptEnabled(boolean flag) {
		settings.setJavaScriptEnabled(flag);
	}

	public void setAllowFileAccess(boolean allow) {
		settings.setAllowFileAccess(allow);
	}

	public void setAllowFileAccessFromFileURLs(boolean flag) {
		settings.setAllowFileAccessFromFileURLs(flag);
	}

	public void setAllowUniversalAccessFromFileURLs(boolean flag) {
		settings.setAllowUniversalAccessFromFileURLs(flag);
	}

	public void setLayoutAlgorithm(LayoutAlgorithm l) {
		settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(l.name()));
	}

	public void setSupportZoom(boolean support) {
		settings.setSupportZoom(support);
	}

	public void setBuiltInZoomControls(boolean enabled) {
		settings.setBuiltInZoomControls(enabled);
	}

	public void setUseWideViewPort(boolean use) {
		settings.setUseWideViewPort(use);
	}

	public void setSupportMultipleWindows(boolean support) {
		settings.setSupportMultipleWindows(support);
	}

	public void setLoadWithOverviewMode(boolean overview) {
		settings.setLoadWithOverviewMode(overview);
	}

	public void setAppCacheEnabled(boolean flag) {
		settings.setAppCacheEnabled(flag);
	}

	public void setAppCacheMaxSize(long size) {
		settings.setAppCacheMaxSize(size);
	}

	public void setAppCachePath(String path) {
		settings.setAppCachePath(path);
	}

	public void setDatabaseEnabled(boolean flag) {
		settings.setDatabaseEnabled(flag);
	}

	public void setDatabasePath(String path) {
		settings.setDatabasePath(path);
	}

	public void setDomStorageEnabled(boolean flag) {
		settings.setDomStorageEnabled(flag);
	}

	public void setGeolocationEnabled(boolean flag) {
		settings.setGeolocationEnabled(flag);
	}

	public void setGeolocationDatabasePath(String path) {
		settings.setGeolocationDatabasePath(path);
	}

	public void setPluginState(PluginState state) {
		settings.setPluginState(android.webkit.WebSettings.PluginState.valueOf(state.name()));
	}

	public void setRenderPriority(RenderPriority priority) {
		settings.setRenderPriority(android.webkit.WebSettings.RenderPriority.valueOf(priority.name()));
	}

	public void setUserAgent(String ua) {
		settings.setUserAgentString(ua);
	}

	public String getUserAgentString() {
		return settings.getUserAgentString();
	}
}
