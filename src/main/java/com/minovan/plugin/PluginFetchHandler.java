package com.minovan.plugin;

import android.os.Handler;
import android.os.Message;

import com.selnevel.utils.DBHelper;
import com.selnevel.utils.HttpUtils_2;
import com.selnevel.utils.LogUtil;
import com.selnevel.utils.PluginConfigLoader;
import com.selnevel.utils.StaticConfig;

/**
 * Handles the settings reply. It records bit 0x02, then either reuses the cached plugin list when
 * its version matches or requests a fresh one.
 */
final class PluginFetchHandler extends Handler {
    private LayaPluginManager manager;

    /**
     * 构造函数，传递插件管理对象
     *
     * @param layaMgr 插件管理对象
     */
    PluginFetchHandler(LayaPluginManager layaMgr) {
        super();
        manager = layaMgr;
    }

    /*
	 * (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 * 获取配置Handler消息处理
	 * 1、获取配置成功，解析配置；本地插件配置版本一致时直接使用本地插件配置并进入后台下载，否则从服务器获取插件配置
	 * 2、获取失败，报错信息
	 */
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                PluginConfigLoader.getInstance().parseSettings((String) msg.obj);
                manager.mConfig = PluginConfigLoader.getInstance().getSettings();
                manager.mInitOK |= 0x02;
                if (manager.mInitCallback != null) {
                    manager.mInitCallback.onReceiveValue(manager.mInitOK);
                }

                manager.registerNetReceiver();

                String version = PluginConfigLoader.getInstance().getSettings().getVersion();

                // Stays -1 unless the cached list was reused. Any value other than 0 sends the
                // network request below.
                int done = -1;
                String[] verStr = DBHelper.getInstance(manager.mActivity).getData("layaPluginConfigVersion");
                String[] pluginStr = DBHelper.getInstance(manager.mActivity).getData("layaLocalPluginConfigInfo");
                // Both cache keys must be present. Only the first stored value of each is used.
                if ((verStr != null) && (pluginStr != null)) {
                    String ver = verStr[0];
                    // The comparison ignores case, so "1.0A" and "1.0a" count as the same version.
                    if (ver.equalsIgnoreCase(version)) {
                        PluginConfigLoader.getInstance().parsePluginList(pluginStr[0]);
                        manager.mInitOK |= 0x01;
                        if (manager.mInitCallback != null) {
                            manager.mInitCallback.onReceiveValue(manager.mInitOK);
                        }
                        manager.BeginBackGroundDownload();

                        done = 0;
                    }
                }
                if (done != 0) {
                    StaticConfig.StaticConfigData con = StaticConfig.GetInstance().GetConfigData();
                    // The request carries the settings version and the access token stored earlier
                    // by AccessTokenHandler.
                    HttpUtils_2.GetJsonInThread(con.WEBAPI_URL + "/config/" + "layaProductPluginConfigInfo?" + "sp=" + manager.mSpID + "&" + "v=" + version + "&" + "access_token=" + manager.mAccess_token, manager.handler);
                }
                break;
            case 0:
                LogUtil.e("", "网络配置获取失败！");
                if (manager.mInitCallback != null) {
                    // On failure the callback gets CONFIG_INIT_ERROR instead of the bit mask.
                    manager.mInitCallback.onReceiveValue(LayaPluginManager.CONFIG_INIT_ERROR);
                }
                break;
            default:
                break;
        }
    }
}
