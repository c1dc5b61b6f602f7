/*
 * Receives callbacks from the push SDK and reacts to the ones that matter to the app. A
 * pass-through message is acknowledged with a feedback call, then its payload is decoded to text
 * and handed to PushGeTuiReceiver.processPushMessage. A new client id is reported to the server,
 * and tags are registered for this device, built from the stored user type, creation time, channel
 * meta-data and device brand. Command results for tag setting and feedback are turned into log
 * lines. The pid and online-state callbacks only log.
 */
package com.renvozo.appmarket.logic;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.util.DateUtil;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId receiver clientid<br>
 * onReceiveOnlineState cid 离线上线通知<br>
 * onReceiveCommandResult 各种事件处理回执<br>
 */
public class GetuiIntentService extends GTIntentService {
    private static final String TAG = "GetuiSdkDemo";
    private static int cnt;

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        Log.d(TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));

        Log.d(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = "
                + messageid + "\npkg = " + pkg + "\ncid = " + cid);

        // A null payload is only logged, and nothing is forwarded to the message processor.
        if (payload == null) {
            Log.e(TAG, "receiver payload = null");
        } else {
            // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
            String data = new String(payload);
            Log.d(TAG, "receiver payload = " + data);
            PushGeTuiReceiver.processPushMessage(context, data);
        }

        Log.d(TAG,
                "----------------------------------------------------------------------------------------------");
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);

        // The id is reported only when it is non-empty; execute(null) passes no callback, so the
        // server's reply is ignored.
        if (!TextUtils.isEmpty(clientid)) {
            OkHttpUtils.get().addParams("cid", clientid).actionId(1111).build().execute(null);
        }
        // A stored value of 1 adds a tag made of the formatted creation time, the literal 新增用户 and
        // the UMENG_CHANNEL meta-data, joined by dashes. A value of 0 adds the old-user tag. Any
        // other value adds neither tag.
        int isNew = SharePreferencesUtil.getInstance().getUserTypeIsNew();
        List<String> tags = new ArrayList<String>();
        if (isNew == 1) {
            String time = SharePreferencesUtil.getInstance().getUserCreateTime();
            String createTime = DateUtil.getShowTimes(time);
            String umeng_channel = StringUtil.getAppMetaData(context, "UMENG_CHANNEL");
            tags.add(createTime + "-新增用户-" +umeng_channel);
        } else if (isNew == 0) {
            tags.add("老用户");
        }
        // This tag is always added, and the brand is added when present, so the array holds one to
        // three tags, well under the limit noted below.
        tags.add("签到通知");
        if (!TextUtils.isEmpty(Build.BRAND)) {
            tags.add(Build.BRAND);
       }
        Tag[] tagParam = new Tag[tags.size()]; // 最多不能超过200个tag
        for (int i = 0; i < tags.size(); i++) {
            Tag t = new Tag();
            t.setName(tags.get(i));
            tagParam[i] = t;
        }
        // The current time in milliseconds is the serial number for this request. setTagResult
        // logs the serial returned by getSn next to the result code.
        int t = PushManager.getInstance().setTag(context, tagParam, System.currentTimeMillis() + "");
        Log.d(TAG, "settag result sn = " + t);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d(TAG, "onReceiveCommandResult -> " + cmdMessage);

        // Only these two action codes are dispatched, and each cast relies on the SDK sending the
        // matching message subclass. Every other action is only logged above.
        int action = cmdMessage.getAction();

        if (action == 10009) {
            setTagResult((SetTagCmdMessage) cmdMessage);
        } else if ((action == 10006)) {
            feedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    /**
     * Maps the tag result code to a readable text for the log only; no code path retries or acts
     * on a failure.
     */
    private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        // This is the fallback text for codes not listed below; Integer.valueOf throws if the code
        // is null or not numeric.
        String text = "设置标签失败, 未知异常";
        switch (Integer.valueOf(code)) {
        case 0:
            text = "设置标签成功";
            break;

        case 20001:
            text = "设置标签失败, tag数量过大, 最大不能超过200个";
            break;

        case 20002:
            text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
            break;

        case 20003:
            text = "设置标签失败, 标签重复";
            break;

        case 20004:
            text = "设置标签失败, 服务未初始化成功";
            break;

        case 20005:
            text = "设置标签失败, 未知异常";
            break;

        case 20006:
            text = "设置标签失败, tag 为空";
            break;

        case 20008:
            text = "还未登陆成功";
            break;

        case 20009:
            text = "该应用已经在黑名单中,请联系售后支持!";
            break;

        case 20010:
            text = "已存 tag 超过限制";
            break;

        default:
            break;
        }

        Log.d(TAG, "settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    /**
     * Reads every field of the feedback receipt just to log it.
     */
    private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        Log.d(TAG, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = "
                + actionid + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }
}
