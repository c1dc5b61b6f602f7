package com.minovan.plugin;

import android.os.Handler;
import android.os.Message;

import com.selnevel.utils.HttpUtils_2;
import com.selnevel.utils.StaticConfig.StaticConfigData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the access-token reply. On success it goes straight on to fetch the product config, so
 * the token must be stored on the manager before the request URL is built.
 */
final class AccessTokenHandler extends Handler {
    private LayaPluginManager manager;
    private final int spId;
    private final StaticConfigData configData;

    /**
     * 构造函数，传递插件管理对象，渠道ID以及静态配置数据
     *
     * @param layaMgr 插件管理对象
     * @param config  静态配置数据
     * @param sp      渠道ID
     */
    AccessTokenHandler(LayaPluginManager layaMgr, StaticConfigData config, int sp) {
        super();
        manager = layaMgr;
        configData = config;
        spId = sp;
    }

    /*
     * (non-Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     * 获取AccessToken的Handler
     * 获取成功，则拼成链接，获取配置文件，进入下一个流程
     */
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                String result = (String) msg.obj;
                try {
                    // If the reply is not JSON or has no access_token, the exception is only
                    // logged and no config request is sent.
                    JSONObject jsonObject = new JSONObject(result);
                    // Kept on the manager because the later plugin-list request also carries this
                    // token.
                    manager.mAccess_token = jsonObject.getString("access_token");
                    HttpUtils_2.GetJsonInThread(configData.WEBAPI_URL + "/config/" + "layaProductConfigInfo?" + "sp=" + spId + "&" + "access_token=" + manager.mAccess_token, manager.handlerConfig);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
