package com.minovan.plugin;

import android.content.res.Configuration;

/**
 * 插件生命周期，由LayaPluginManager转发
 */
public interface ILifeCycle
{
    /**
     * These carry the names of the host Activity callbacks they are forwarded from.
     */
    void onConfigurationChanged(Configuration newConfig);

    void onDestroy();

    void onPause();

    void onResume();
}
