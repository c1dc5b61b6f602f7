package com.minovan.plugin;

import android.os.Handler;
import android.os.Message;

import com.selnevel.utils.DBHelper;
import com.selnevel.utils.LogUtil;
import com.selnevel.utils.PluginConfigLoader;

/**
 * Handles a downloaded plugin list. On success it parses the list, caches it, marks bit 0x01 and
 * starts the background download.
 */
final class PluginConfigHandler extends Handler {
    private LayaPluginManager manager;

    /**
     * 构造函数，传递插件管理对象
     *
     * @param layaMgr 插件管理对象
     */
    PluginConfigHandler(LayaPluginManager layaMgr) {
        super();
        manager = layaMgr;
    }

    /*
         * (non-Javadoc)
         * @see android.os.Handler#handleMessage(android.os.Message)
         * 获取插件配置文件消息处理
         * 获取成功，解析并保存插件配置信息，进入后台下载
         * 获取失败，提示错误信息
         */
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                PluginConfigLoader.getInstance().parsePluginList((String) msg.obj);
                String version = PluginConfigLoader.getInstance().getSettings().getVersion();
                // The version and the raw list are cached under the keys PluginFetchHandler reads.
                // A later start whose settings version matches can then reuse the list without
                // this request.
                DBHelper.getInstance(manager.mActivity).addOrUpdateURLData("layaPluginConfigVersion", version);
                DBHelper.getInstance(manager.mActivity).addOrUpdateURLData("layaLocalPluginConfigInfo", (String) msg.obj);
                // Same bit PluginFetchHandler sets when it reuses the cached list.
                manager.mInitOK |= 0x01;
                if (manager.mInitCallback != null) {
                    manager.mInitCallback.onReceiveValue(manager.mInitOK);
                }
                // Starts only after the list is parsed and stored.
                manager.BeginBackGroundDownload();
                break;
            case 0:
                LogUtil.e("", "网络配置获取失败！");
                if (manager.mInitCallback != null) {
                    // On failure the callback gets CONFIG_INIT_ERROR instead of the bit mask, and
                    // no background download starts.
                    manager.mInitCallback.onReceiveValue(LayaPluginManager.CONFIG_INIT_ERROR);
                }
                break;
            default:
                break;
        }
    }
}
