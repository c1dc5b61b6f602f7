/*
 * Reacts to package broadcasts for apps the market has downloaded. Every broadcast first reloads
 * the cached list of installed apps. A fresh install or a replace then looks up the market's
 * stored record for the package and reports the install to the server (action 1026). A fresh
 * install also asks action 2011 whether a reward applies and shows the server's message. Packages
 * whose record is not marked visible get download state 3 reported (action 1038) and the saved
 * download info cleared. Finally a toast shows the app's display name. Removal does nothing beyond
 * the reload.
 */
package com.renvozo.appmarket.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.okhttp.StringCallback;
import com.renvozo.appmarket.framework.util.FileUtil;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.framework.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class PackageInstallReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The reload runs for every action, including removal, before any branch is checked.
        FileUtil.reLoadAllApps();
        // An ADDED broadcast with EXTRA_REPLACING set is part of an update. It is skipped here so
        // that the PACKAGE_REPLACED branch reports it only once.
        if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            // The data URI has the form package:<name>, so the scheme-specific part is the bare
            // package name, e.g. package:com.example.app gives com.example.app.
            String packageName = intent.getData().getSchemeSpecificPart();
            String info = MarketApp.downloadManger.getAppInfo(packageName);
            String appName = MarketApp.downloadManger.getAppName(packageName);

            // The stored info is comma-separated, with field 3 the game id and field 2 the
            // version. It must have at least four fields, or the index throws.
            if(!StringUtil.isNullOrEmpty(info)){
                String gameid = info.split(",")[3];
                Map<String, String> map = new HashMap<String, String>();
                map.put("gameid", gameid);
                // The stored name can carry extra fields joined by '&'. For example, Foo&12&1
                // gives showlist_id 12 and isdetails 1 here, and the display name Foo further
                // down. Any name containing '&' must have all three parts.
                if (!StringUtil.isNullOrEmpty(appName) && appName.contains("&")) {
                    String[] abc = appName.split("&");
                    map.put("showlist_id", abc[1]);
                    map.put("isdetails", abc[2]);
                }
                OkHttpUtils.get().params(map).actionId(1026).build().execute(null);

                //是否有库币返回
                OkHttpUtils.get().addParams("game_id",gameid).actionId(2011).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int actionId, Map<String, String> params) {

                    }

                    @Override
                    public void onResponse(String response, int actionId, Map<String, String> params) {
                        try {
                            // A toast appears only when data has an income_gold key and the
                            // top-level msg is non-empty; the text shown is msg, not the gold
                            // value.
                            JSONObject result = new JSONObject(response);
                            if(result.has("data")){
                                JSONObject dataObj = result.getJSONObject("data");
                                if(dataObj.has("income_gold")){
                                    dataObj.getString("income_gold");
                                    String msg = result.getString("msg");
                                    if(!StringUtil.isNullOrEmpty(msg)){
                                        FileUtil.showToast(MarketApp.getContext(),msg);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Malformed or unexpected JSON is printed and otherwise ignored, so
                            // the install flow is unaffected.
                            e.printStackTrace();
                        }
                    }
                });
            }

            // Download state 3 is reported only when the record has game info, but the saved
            // download info is cleared in either case.
            if (!MarketApp.downloadManger.getIsVisible(packageName)) {
                if(!StringUtil.isNullOrEmpty(info)){
                    String[] infos = info.split(",");
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("gameid", infos[3]);
                    map.put("gamever", infos[2]);
                    map.put("downstate", "3");
                    OkHttpUtils.get().params(map).actionId(1038).build().execute(null);
                }
                SharePreferencesUtil.getInstance().setDownloadInfo(null);
            }
            // When no record exists, this logs the string null followed by the dots.
            Log.i("PackageInstallReciver", info + ".........");
            if (!StringUtil.isNullOrEmpty(appName) && appName.contains("&")) {
                appName = appName.split("&")[0];
            }
            // No toast is shown when the market has no name for the package, which holds for apps
            // it did not download.
            if (!StringUtil.isNullOrEmpty(appName)){
                FileUtil.showToast(context, String.format(context.getResources().getString(R.string.manage_install_finish), appName));
            }
        }

        if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
        }

        // This runs the same steps as the fresh-install branch, except the reward query, with the
        // same field layout and the same '&' name format.
        if (intent.getAction().equals("android.intent.action.PACKAGE_REPLACED")) {
            String packageName = intent.getData().getSchemeSpecificPart();
            String info = MarketApp.downloadManger.getAppInfo(packageName);
            String appName = MarketApp.downloadManger.getAppName(packageName);

            if(!StringUtil.isNullOrEmpty(info)){
                String gameid = info.split(",")[3];
                Map<String, String> map = new HashMap<String, String>();
                map.put("gameid", gameid);
                if (!StringUtil.isNullOrEmpty(appName) && appName.contains("&")) {
                    String[] abc = appName.split("&");
                    map.put("showlist_id", abc[1]);
                    map.put("isdetails", abc[2]);
                }
                OkHttpUtils.get().params(map).actionId(1026).build().execute(null);
            }
            if (!MarketApp.downloadManger.getIsVisible(packageName)) {
                if(!StringUtil.isNullOrEmpty(info)){
                    String[] infos = info.split(",");
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("gameid", infos[3]);
                    map.put("gamever", infos[2]);
                    map.put("downstate", "3");
                    OkHttpUtils.get().params(map).actionId(1038).build().execute(null);
                }
                SharePreferencesUtil.getInstance().setDownloadInfo(null);
            }
            Log.i("PackageInstallReciver", info + ".........");
            if (!StringUtil.isNullOrEmpty(appName) && appName.contains("&")) {
                appName = appName.split("&")[0];
            }
            if (!StringUtil.isNullOrEmpty(appName)){
                FileUtil.showToast(context, String.format(context.getResources().getString(R.string.manage_install_finish), appName));
            }
        }
    }
}
