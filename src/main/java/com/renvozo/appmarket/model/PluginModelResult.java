/*
 * Carries a list of PluginModel entries under data, with the inherited result fields.
 */
package com.renvozo.appmarket.model;

import java.util.List;

/**
 * 插件列表
 * */
public class PluginModelResult extends BaseActionResult {
	public List<PluginModel> data;
}
