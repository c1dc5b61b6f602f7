/*
 * Handles download-complete broadcasts by reading the finished row from the app's download manager
 * and acting only when its status is 8. A visible download whose file is missing or short is
 * removed and restarted. Otherwise a report request is sent, and then one of two paths runs. For
 * hidden downloads the details are saved to preferences. For visible ones a notification is
 * posted, the app is installed and a toast is shown. The static lastDownloadId and
 * Constants.LOADED_COUNT are shared across receiver instances.
 */
package com.renvozo.appmarket.logic;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.util.Constants;
import com.renvozo.appmarket.framework.util.FileUtil;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.framework.util.StringUtil;
import com.renvozo.appmarket.logic.download.DownloadManager;
import com.renvozo.appmarket.ui.TaskManageActivity;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class DownloadCompleteReciver extends BroadcastReceiver {

    /**
     * Static, so it is remembered across receiver instances; starting at -1 means the first real
     * id is never filtered.
     */
    public static long lastDownloadId = -1;
    /**
     * Created lazily in updateCompletedNotification and reused for later calls on this instance.
     */
    private NotificationManager mNotificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        /**
         * get the id of download which have download success, if the id is new
         * and it's status is successful, here is the install interface
         */
        String action = intent.getAction();
        Log.i("downloadcomplete", "action" + action);
        if (action.equals("android.intent.action.DOWNLOAD_COMPLETE")) {
            // Falls back to 0 when the broadcast carries no id.
            long downloadId = intent.getLongExtra(
                    "extra_download_id", 0);
            Log.i("downloadcomplete", "action" + downloadId);
            // Only the immediately previous id is remembered, so ids 42, 42 skip the second, but
            // 42, 43, 42 processes 42 again.
            if (downloadId == lastDownloadId) {
                return;
            }
            lastDownloadId = downloadId;

            String url = null;
            String fileInfo = null;
            String filePath = null;
            String appname = null;
            long totalSize = 0;
            int status = 0;
            int notification = 0;
            // With no manager, nothing happens beyond recording the id.
            if (MarketApp.downloadManger != null) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor cursor = MarketApp.downloadManger.query(query);

                // If no row matches, status stays 0 and every step below is skipped.
                if (cursor.moveToFirst()) {
                    fileInfo = cursor.getString(cursor
                            .getColumnIndexOrThrow("description"));
                    filePath = cursor.getString(cursor
                            .getColumnIndexOrThrow("local_uri"));
                    appname = cursor.getString(cursor
                            .getColumnIndexOrThrow("title"));
                    status = cursor.getInt(cursor
                            .getColumnIndexOrThrow("status"));
                    totalSize = cursor.getLong(cursor
                            .getColumnIndexOrThrow("total_size"));
                    notification = cursor.getInt(cursor
                            .getColumnIndexOrThrow("is_visible_in_downloads_ui"));
                    url = cursor.getString(cursor
                            .getColumnIndexOrThrow("uri"));
                }
                cursor.close();
                // 8: download successful
                if (status == 8) {
                    // 下载好的文件不存在或删除了
                    try {
                        // filePath is a URI string; a null or malformed value throws, is caught
                        // below, and skips the size check.
                        File file = new File(new URI(filePath));
                        // The integrity check applies only to downloads visible in the downloads
                        // UI.
                        if (notification == 1) {
                            // A file shorter than the recorded total, for example 3 MB of 5 MB,
                            // counts as incomplete.
                            if (!file.exists() || file.length() < totalSize) {
                                MarketApp.downloadManger.remove(downloadId);
                                if (!StringUtil.isNullOrEmpty(fileInfo)) {
                                    // The description is comma-separated; the restart takes fields
                                    // 0 to 3 plus the title part before the first '&'.
                                    String[] info = fileInfo.split(",");
                                    String[] abc = appname.split("&");
                                    MarketApp.downloadManger
                                            .restartDownload(url, abc[0],
                                                    info[0], info[1], info[2],
                                                    info[3]);
                                }
                                // Returning here skips both the report and the install for the
                                // broken file.
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!StringUtil.isNullOrEmpty(fileInfo)) {
                        String[] info = fileInfo.split(",");
                        Map<String, String> map = new HashMap<>();
                        map.put("gameid", info[3]);
                        map.put("gamever", info[2]);
                        // A title shaped like name&listId&flag adds its second and third parts; a
                        // plain title sends only game id and version.
                        if (appname.contains("&")) {
                            String[] abc = appname.split("&");
                            map.put("showlist_id", abc[1]);
                            map.put("isdetails", abc[2]);
                        }
                        map.put("downstate", "1");
                        OkHttpUtils.get().params(map)
                                .actionId(1018)
                                .build().execute(null);
                    }

                    // Hidden downloads (flag 0) are reported and recorded instead of installed.
                    if (notification == 0) {
                        if (!StringUtil.isNullOrEmpty(fileInfo)) {
                            String[] info = fileInfo.split(",");
                            // This report needs at least four description fields.
                            if (info.length >= 4) {
                                Map<String, String> map = new HashMap<>();
                                map.put("gameid", info[3]);
                                map.put("gamever", info[2]);
                                map.put("downstate", "1");
                                OkHttpUtils.get().params(map)
                                        .actionId(1038)
                                        .build().execute(null);
                            }
                            // The stored record's first field is the previous hidden download's
                            // URL, which is removed so only one such record is kept.
                            if (SharePreferencesUtil.getInstance()
                                    .getDownloadInfo() != null) {
                                String[] infoLoad = SharePreferencesUtil
                                        .getInstance().getDownloadInfo()
                                        .split(",");
                                MarketApp.downloadManger
                                        .removeByUrl(infoLoad[0]);
                            }
                            // Record layout is url, field 0, field 2, field 3, file path, then
                            // field 4, or an empty string when only four fields exist.
                            SharePreferencesUtil.getInstance().setDownloadInfo(
                                    url + "," + info[0] + "," + info[2] + ","
                                            + info[3] + "," + filePath + ","
                                            + (info.length > 4 ? info[4] : ""));
                        }
                    }else{
                        updateCompletedNotification(MarketApp.getContext());
                        SharePreferencesUtil.getInstance().saveDownloadFinish(true);
                        if (!StringUtil.isNullOrEmpty(filePath)) {
                            // Installation is attempted only when a local path was read.
                            FileUtil.installApp(filePath,downloadId,totalSize);
                        }
                        // Keeps only the name part so the toast does not show list ids.
                        if(appname.contains("&")){
                            appname = appname.split("&")[0];
                        }

                        // The toast shows the name followed by the completion text, or the text
                        // alone when the title is empty.
                        FileUtil.showToast(
                                context,
                                StringUtil.isNullOrEmpty(appname) ? context
                                        .getString(R.string.download_complete)
                                        : appname
                                        + context
                                        .getString(R.string.download_complete));
                    }

                }

            }


        }
    }

    @TargetApi(16)
    private void updateCompletedNotification(Context context) {
        // The counter is raised before the check, so the cancel branch runs only if it was -1
        // before this call.
        Constants.LOADED_COUNT++;
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (Constants.LOADED_COUNT == 0) {
            mNotificationManager.cancel(1);
        } else {
            // A report is sent only when the counter reaches exactly 1.
            if (Constants.LOADED_COUNT == 1) {
                Map<String, String> map = new HashMap<>();
                map.put("id", "2");
                map.put("status", "1");
                OkHttpUtils.get().params(map)
                        .actionId(1040).build()
                        .execute(null);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(R.drawable.ic_notify);
            // Ticker and text show the running count, for example 3 after three completions.
            builder.setTicker(Constants.LOADED_COUNT + "个游戏下载已完成，立即安装");
            builder.setContentTitle(context
                    .getString(R.string.app_name));
            builder.setContentText(Constants.LOADED_COUNT + "个游戏下载已完成，立即安装");
            builder.setWhen(System.currentTimeMillis());
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setAutoCancel(true);
            Intent notificationIntent = new Intent(context, TaskManageActivity.class);
            notificationIntent.putExtra("loadingNotify", 2);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes its
            // extras.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(contentIntent);
            Notification notification = builder.build();
            // The fixed id 1 makes each completion replace the same notification, the same id that
            // cancel(1) removes.
            mNotificationManager.notify(1, notification);
        }
    }
}
