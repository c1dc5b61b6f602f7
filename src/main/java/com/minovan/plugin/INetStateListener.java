package com.minovan.plugin;

/**
 * 网络状态监听，LayaPluginManager在网络变化时通知（0无网络，1 wifi）
 */
public interface INetStateListener
{
    /**
     * Only 0 and 1 are named here; any other value is neither no-network nor wifi.
     */
    void onNetStateChange(int netType);
}
