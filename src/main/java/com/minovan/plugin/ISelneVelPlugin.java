package com.minovan.plugin;

import com.selnevel.ibridge.IExternalRuntimeProxy;

/**
 * 插件接口，LayaPluginManager.GetSelneVelPlugin返回
 */
public interface ISelneVelPlugin
{
    void HideResourceLoadingView();

    void SetExternalPorxy(IExternalRuntimeProxy proxy);

    void SetFullScreen(boolean full);

    /**
     * Both key and value travel as strings; any typing is up to the plug-in.
     */
    void SetOption(String key, String param);

    /**
     * The orientation arrives as text, not as an ActivityInfo constant.
     */
    void SetScreenOrientation(String param);

    void Start(String param);
}
