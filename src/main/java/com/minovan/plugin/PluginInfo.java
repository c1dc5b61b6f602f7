package com.minovan.plugin;

import com.selnevel.utils.PluginConfigLoader;
import com.selnevel.utils.PluginEntry;

public final class PluginInfo {
    private String pluginKey;
    private String pluginValue;

    /**
     * 构造函数，传递插件信息
     *
     * @param name 插件名
     */
    public PluginInfo(String name) {
        // If getPlugin returns null for an unknown name, the field read below throws. The key is
        // the entry's name, and the value is its package name.
        PluginEntry pluginEntry = PluginConfigLoader.getInstance().getPlugin(name);
        String key = pluginEntry.name;
        String value = pluginEntry.packageName;

        pluginKey = key;
        pluginValue = value;
    }

    /**
     * 获取插件值
     *
     * @return 插件值
     */
    final String getPluginValue() {
        return pluginValue;
    }

    /**
     * 获取插件键
     *
     * @return 插件键
     */
    public final String getPluginKey() {
        return pluginKey;
    }
}
