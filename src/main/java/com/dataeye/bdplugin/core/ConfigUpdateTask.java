/*
 * Runnable that performs one online-config refresh on whatever thread runs it. It builds a request
 * from app and device info plus the stored etag, posts it, and on HTTP 200 decrypts and parses the
 * body into a ConfigResponse for OnlineConfigManager.onConfigUpdated. It then notifies the
 * manager's ConfigCallback, and also the per-call UpdateCallback unless the task is silent. Any
 * Throwable is printed and dropped, so neither callback runs when the request or the parsing
 * fails.
 */
package com.dataeye.bdplugin.core;

import com.dataeye.bdplugin.UpdateCallback;
import com.dataeye.bdplugin.protocol.ConfigRequest;
import com.dataeye.bdplugin.protocol.ConfigResponse;
import com.dataeye.bdplugin.io.ByteReader;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

class ConfigUpdateTask implements Runnable {
    /**
     * When true, onUpdateFinished is skipped even if updateCallback is set.
     */
    private final boolean silent;
    private final UpdateCallback updateCallback;

    ConfigUpdateTask(boolean silent, UpdateCallback updateCallback) {
        this.silent = silent;
        this.updateCallback = updateCallback;
    }

    @Override
    public void run() {
        try {
            ConfigRequest configRequest = new ConfigRequest();
            configRequest.appId = AppInfo.appId;
            configRequest.appVersion = AppInfo.appVersion;

            configRequest.deviceId = DeviceInfo.getDeviceId();
            configRequest.osVersion = DeviceInfo.getOsVersion();

            configRequest.channel = AppInfo.channel;
            configRequest.platform = 2;
            // The etag saved by the last onConfigUpdated, or an empty string if none has been
            // saved.
            configRequest.etag = OnlineConfigManager.getEtag();

            Logger.log("DCconfigParams attrs: etag = " + configRequest.etag);

            HttpResponse response = HttpClient.post("http://config.example/config/update",
                    configRequest);
            // Only a 200 status changes the stored config. Any other status skips parsing and the
            // config callback but still reaches the UpdateCallback below.
            if (response.getStatusLine().getStatusCode() == 200) {
                byte[] data = EntityUtils.toByteArray(response.getEntity());
                // The body is decrypted first, and only the decrypted bytes are handed to
                // ConfigResponse through the ByteReader.
                byte[] decryptedData = HttpClient.decrypt(data);

                ConfigResponse configResponse = new ConfigResponse();
                ByteReader reader = new ByteReader(decryptedData);
                configResponse.readFrom(reader);
                // Saves the new etag and params and reloads the in-memory map before the change
                // callback fires, so the callback sees the new values.
                OnlineConfigManager.onConfigUpdated(configResponse);

                if (OnlineConfigManager.callback != null) {
                    OnlineConfigManager.callback.onConfigChanged();
                }
            }
            // Reached for any status code, as long as nothing above threw.
            if (!silent && updateCallback != null) {
                updateCallback.onUpdateFinished();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }


    }
}
