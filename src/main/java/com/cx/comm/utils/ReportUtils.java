/*
 * Sends one app event for a package to the report endpoint. The body is a JSON object with the
 * device id hash and a one-item "list" of package name, event type and time in milliseconds,
 * posted as the form field "jsondata" through xUtils.
 */
package com.cx.comm.utils;

import com.cx.comm.ApiUrls;
import com.cx.pluginlib.helper.utils.VLog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ReportUtils {
    public static final int APP_AUTO_DOWNLOAD = 0x0001;//应用自动下载记录
    public static final int APP_MANUAL_DOWNLOAD = 0x0002;//应用手动下载记录
    public static final int APP_INSTALL = 0x0003;//应用安装记录
    public static final int APP_START = 0x0004;//应用启动记录
    public static final int APP_UNINSTALL = 0x0005;//应用卸载记录

    /**
     * 上报应用事件
     */
    public static void postReport(String packageName, int type) {
        VLog.i(ReportUtils.class.getSimpleName(), "post report data called");
        JSONObject jsondata = new JSONObject();
        try {
            // The first use of getDidMD5 may read and create files and preferences, so this call
            // can block on disk I/O.
            jsondata.put("device_id", PluginDidUtil.getInstance().getDidMD5());
            JSONObject listData = new JSONObject();
            listData.put("apk_org", packageName);
            listData.put("type", type);
            listData.put("unix_time", System.currentTimeMillis());
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(listData);
            jsondata.put("list", jsonArray);
        } catch (Exception e) {
            VLog.e(ReportUtils.class.getSimpleName(), "post report data error");
            e.printStackTrace();
            // A JSON failure sets the body to null, which skips the request entirely.
            jsondata = null;
        }
        if (jsondata != null) {
            final RequestParams params = new RequestParams(ApiUrls.REPORT_URL);
            params.addParameter("jsondata", jsondata.toString());
            try {
                VLog.i(ReportUtils.class.getSimpleName(), "post report data, url--->" + ApiUrls.REPORT_URL + params);
                // The post is asynchronous and the callback only logs, so a failed report is
                // dropped without retry and the caller never learns the outcome.
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        logResult(result);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        VLog.e(ReportUtils.class.getSimpleName(), "post report data error");
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                    }

                    private void logResult(String result) {
                        VLog.i(ReportUtils.class.getSimpleName(), "post report data, result--->" + result);
                    }
                });
            } catch (Exception e) {
                VLog.e(ReportUtils.class.getSimpleName(), "post report data error");
                e.printStackTrace();
            }
        }
    }
}
