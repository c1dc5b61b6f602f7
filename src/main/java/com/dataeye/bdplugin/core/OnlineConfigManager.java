/*
 * Holds the online config state shared between the caller and the update thread. The etag and a
 * Base64 copy of the whole ConfigResponse live in PrefsStore, and the decoded params map lives in
 * the static config field. postConfigUpdate starts a thread running ConfigUpdateTask; on success
 * that task calls onConfigUpdated, which saves the response and re-runs loadConfigParams.
 * loadConfigParams rebuilds config from the saved bytes and then calls
 * HttpClient.applyConfigParams, and it can also be called alone to restore the map from storage.
 */
package com.dataeye.bdplugin.core;

import android.text.TextUtils;
import android.util.Base64;

import com.dataeye.bdplugin.UpdateCallback;
import com.dataeye.bdplugin.protocol.ConfigResponse;
import com.dataeye.bdplugin.io.ByteReader;

import java.util.Map;

public class OnlineConfigManager {

    /**
     * Listener that ConfigUpdateTask calls after each successful update. There is one slot, so a
     * later setCallback replaces the earlier listener.
     */
    static ConfigCallback callback = null;

    public static String getEtag() {
        return PrefsStore.getString("DC_ETAG", "");
    }

    public static void onConfigUpdated(ConfigResponse resp) {
        PrefsStore.putString("DC_ETAG", resp.etag);
        Logger.log("OnlineConfig update success, new tag = " + resp.etag);

        // prepare "configParams" data, and save data into memory and file.
        PrefsStore.putString("DC_CONFIGPARAMS", Base64.encodeToString(resp.toByteArray(), Base64.DEFAULT));
        // Decodes what was just stored instead of using resp.params directly, so the map is built
        // by the same path as a standalone load.
        loadConfigParams();

    }

    public static void setCallback(ConfigCallback cb) {
        callback = cb;
    }

    public static void postConfigUpdate(boolean silent, UpdateCallback updateCallback) {
        // Each call starts a new thread, so calls made in quick succession can run concurrently.
        new Thread(new ConfigUpdateTask(silent, updateCallback)).start();
        if (DebugConfig.traceEnabled) {
            Trace.record("DCConfigParams_update");
        }
    }

    // config params
    public static Map config = null;

    public static void loadConfigParams() {
        try {
            String content = PrefsStore.getString("DC_CONFIGPARAMS", "");
            // With nothing stored, config keeps its earlier value (null at first), but
            // applyConfigParams still runs.
            if (!TextUtils.isEmpty(content)) {
                byte[] bs = Base64.decode(content, Base64.DEFAULT);
                ByteReader byteReader = new ByteReader(bs);
                ConfigResponse resp = new ConfigResponse();
                resp.readFrom(byteReader);
                config = resp.params;
                Logger.log("====:" + config.toString());
            }

            // Runs after config is assigned, so it sees the freshly loaded map.
            HttpClient.applyConfigParams();
        } catch (Throwable e) {
            // A failure while decoding or parsing is only logged and leaves config at its earlier
            // value.
            Logger.log("DCconfigParams init error , reason:" + e.getMessage(), e);
        }
    }
}
