package com.renvozo.appmarket.framework.laya;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.renvozo.appmarket.framework.util.MarketUtil;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.selnevel.ibridge.IExternalRuntimeProxy;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 游戏插件的平台接口：引擎的登录、支付、分享等请求由PluginProxy在界面线程转到这里，
 * 由游戏界面LayaPluginActivity处理；结果以{status 0成功/1取消/2失败, msg}回给游戏
 */
public class PluginSDK implements IExternalRuntimeProxy {

    /**
     * There is one instance for the process.
     */
    private static PluginSDK instance;
    private Activity activity;
    /** 当前支付的结果回调，LayaPluginActivity在支付结束时调用 */
    public ValueCallback<JSONObject> payCallback;

    public static PluginSDK getInstance(Activity activity) {
        if (instance == null) {
            instance = new PluginSDK();
        }
        // Every getInstance call rebinds the instance to the given activity, so Share and PushIcon
        // use whichever activity asked last.
        instance.activity = activity;
        return instance;
    }

    private static void answer(ValueCallback<JSONObject> callback, int status, String msg, JSONObject result) {
        // A null callback means no answer is sent.
        if (callback == null) {
            return;
        }
        try {
            // Status and msg are written into the given result, so the game gets the payload and
            // the outcome in one object.
            result.put("status", status);
            result.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onReceiveValue(result);
    }

    /** 支付：以游戏给的参数向市场下单(2021)，再拉起支付 */
    @Override
    public void Pay(JSONObject params, ValueCallback<JSONObject> callback) {
        // The callback is kept because the pay result arrives later from LayaPluginActivity. A
        // second Pay before the first ends replaces the first's callback.
        payCallback = callback;
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Every value is sent as a string. optString turns numbers into their text and nested
            // objects into their JSON text.
            map.put(key, params.optString(key));
        }
        LayaPluginActivity.newActivity.request(map);
    }

    /** 登录：返回市场当前登录的用户 */
    @Override
    public void Login(JSONObject params, ValueCallback<JSONObject> callback) {
        SharePreferencesUtil sp = SharePreferencesUtil.getInstance();
        JSONObject user = new JSONObject();
        // An empty or missing token counts as not logged in: status 2 with an empty user.
        if (TextUtils.isEmpty(sp.getUserToken())) {
            answer(callback, 2, "not logged in", user);
            return;
        }
        try {
            user.put("userid", sp.getUserId(false));
            user.put("user_token", sp.getUserToken());
            user.put("user_name", sp.getUserName());
            user.put("h5_user_id", sp.getH5UserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        answer(callback, 0, "success", user);
    }

    @Override
    public void Logout(JSONObject params, ValueCallback<JSONObject> callback) {
        // Logout only answers; nothing in the market's stored login is changed.
        answer(callback, 0, "success", new JSONObject());
    }

    /** 分享：系统分享 */
    @Override
    public void Share(JSONObject params, ValueCallback<JSONObject> callback) {
        MarketUtil.share(activity, params.optString("title"), params.optString("link"), params.optString("img"));
        // Success means the share was started, not that anything was shared.
        answer(callback, 0, "success", new JSONObject());
    }

    /** 桌面图标：询问是否创建游戏的桌面图标 */
    @Override
    public void PushIcon(JSONObject params, ValueCallback<JSONObject> callback) {
        ((LayaPluginActivity) activity).pustDeck();
        // The answer is success whatever pustDeck leads to. The activity must be a
        // LayaPluginActivity, or the cast above throws.
        answer(callback, 0, "success", new JSONObject());
    }

    /** 市场没有好友、论坛和消息服务 */
    @Override
    public void GetFriendsList(JSONObject params, ValueCallback<JSONObject> callback) {
        // Status 2 tells the game the feature is not available.
        answer(callback, 2, "unsupported", new JSONObject());
    }

    @Override
    public void OpenBBS(JSONObject params, ValueCallback<JSONObject> callback) {
        answer(callback, 2, "unsupported", new JSONObject());
    }

    @Override
    public void SendMessageToPlatform(JSONObject params, ValueCallback<JSONObject> callback) {
        answer(callback, 2, "unsupported", new JSONObject());
    }
}
