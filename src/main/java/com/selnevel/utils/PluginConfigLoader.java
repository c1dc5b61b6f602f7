/*
 * Parses two JSON texts into static state: parseSettings fills one shared WifiBackgroundSettings,
 * and parsePluginList fills a name-to-PluginEntry map that getPlugin reads back. All data lives in
 * static fields, so every caller sees the same settings and plugins. A JSONException is printed
 * and ends parsing, leaving whatever was already stored.
 */
package com.selnevel.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PluginConfigLoader {

	private static Map<String, PluginEntry> pluginMap = new HashMap<String, PluginEntry>();

	private static WifiBackgroundSettings settings = new WifiBackgroundSettings();

	private static PluginConfigLoader instance = null;

	public static PluginConfigLoader getInstance() {
		if (instance == null) {
			instance = new PluginConfigLoader();
		}
		return instance;
	}

	/**
	 * Each top-level value must be an object with every key read below. Every entry overwrites the
	 * same settings, so the one iterated last wins. A flag is true only for the string "1", and a
	 * non-numeric interval throws NumberFormatException out of this method.
	 */
	public static void parseSettings(String setting) {
		try {
			JSONObject settingJson = new JSONObject(setting);
			Iterator<String> keys = settingJson.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				settingJson.getString(key);
				JSONObject itemJson = settingJson.getJSONObject(key);
				settings.setWifiBgLayaStore(itemJson
						.getString("wifi_bg_layastore").equals("1"));
				settings.setWifiBgLayaPlugin(itemJson
						.getString("wifi_bg_layaplugin").equals("1"));
				settings.setWifiBgLaySdkFlag(itemJson
						.getString("wifi_bg_layasdk").equals("1"));
				settings.setWifiBgLaySdk(itemJson
						.getString("wifi_bg_layasdk").equals("1"));
				settings.setWifiBgSplashJpg(itemJson
						.getString("wifi_bg_splashjpg").equals("1"));
				settings.setDataStatistics(itemJson
						.getString("dataStatistics").equals("1"));
				settings.setCellularCommitInterval(Integer
						.parseInt(itemJson
								.getString("cellularCommitInterval")));
				settings.setCheckVersionInterval(Integer.parseInt(itemJson
						.getString("checkVersionInterval")));
				settings.setPluginConfigVersion(itemJson
						.getString("pluginConfigVersion"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static WifiBackgroundSettings getSettings() {
		return settings;
	}

	/**
	 * Expects {"layaStorePlugin":[{"<name>":{"package":...,"zipurl":...}}, ...]}. Only the first
	 * key of each array element is read, and a repeated name replaces the earlier entry.
	 */
	public static void parsePluginList(String pluginList) {
		try {
			JSONObject jsonObject = new JSONObject(pluginList);
			JSONArray pluginsArray = jsonObject.getJSONArray("layaStorePlugin");
			for (int i = 0; i < pluginsArray.length(); i++) {
				JSONObject pluginJson = (JSONObject) pluginsArray.get(i);
				Iterator<String> plugins = pluginJson.keys();
				if (plugins.hasNext()) {
					String key = plugins.next();
					pluginJson = pluginJson.getJSONObject(key);
					PluginEntry plugin = new PluginEntry();
					plugin.setName(key);
					plugin.setPackageName(pluginJson.getString("package"));
					plugin.setZipUrl(pluginJson.getString("zipurl"));
					pluginMap.put(key, plugin);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static PluginEntry getPlugin(String name) {
		return pluginMap.get(name);
	}
}
