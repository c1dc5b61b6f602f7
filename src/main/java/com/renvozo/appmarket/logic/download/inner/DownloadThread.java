package com.renvozo.appmarket.logic.download.inner;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one row's URL into a file of the download folder, writing total_bytes and
 * current_bytes as it goes. A partly fetched file is continued with a Range request. It stops
 * when the row is paused or removed, and sends DOWNLOAD_COMPLETE (extra_download_id) when the
 * row ends, done or failed.
 */
class DownloadThread implements Runnable {
    private static final String TAG = "DownloadThread";
    /**
     * At most one progress write per 300 ms. Each write is a provider update plus a query, which
     * is too costly for every 8 KB buffer.
     */
    private static final long PROGRESS_INTERVAL_NS = 300 * 1000000L;

    private final Context mContext;
    private final DownloadProvider mProvider;
    private final long mId;
    private final Uri mUri;
    private String mPackage;

    DownloadThread(Context context, DownloadProvider provider, long id) {
        mContext = context;
        mProvider = provider;
        mId = id;
        // The all_downloads address reaches the row whichever package queued it.
        mUri = ContentUris.withAppendedId(Downloads.ALL_DOWNLOADS_CONTENT_URI, id);
    }

    /**
     * False when there is no connectivity service, no active network, or the network is not
     * connected.
     */
    static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Any throwable marks the row STATUS_UNKNOWN_ERROR. finished() is called in every case,
     * including for a skipped row.
     */
    @Override
    public void run() {
        try {
            download();
        } catch (Throwable t) {
            Log.w(TAG, "download " + mId + " failed", t);
            try {
                end(Downloads.STATUS_UNKNOWN_ERROR, -1);
            } catch (Throwable ignored) {
            }
        } finally {
            mProvider.finished(mId);
        }
    }

    private void download() throws IOException {
        String url;
        String data;
        int network;
        Cursor cursor = mProvider.query(mUri, new String[]{Downloads.COLUMN_URI, Downloads._DATA,
                Downloads.COLUMN_STATUS, Downloads.COLUMN_CONTROL, Downloads.COLUMN_ALLOWED_NETWORK_TYPES,
                Downloads.COLUMN_NOTIFICATION_PACKAGE}, null, null, null);
        try {
            // Only a pending row with control RUN is fetched. A removed, paused or already started
            // row is left unchanged, with no broadcast.
            if (!cursor.moveToFirst() || cursor.getInt(2) != Downloads.STATUS_PENDING
                    || cursor.getInt(3) != Downloads.CONTROL_RUN) {
                return;
            }
            url = cursor.getString(0);
            data = cursor.getString(1);
            network = cursor.getInt(4);
            mPackage = cursor.getString(5);
        } finally {
            cursor.close();
        }
        // A Wi-Fi-only row on another network is parked as STATUS_QUEUED_FOR_WIFI before any file
        // is made.
        if (network == Downloads.NETWORK_WIFI && !isWifi(mContext)) {
            ContentValues values = new ContentValues();
            values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_QUEUED_FOR_WIFI);
            mProvider.update(mUri, values, null, null);
            return;
        }
        // A new file is named id + "_" + last path segment, so row 7 for .../game.apk gets
        // 7_game.apk and two rows never share a file.
        File file = data != null ? new File(data) : new File(downloadDir(), mId + "_" + fileName(url));
        // Only a path already stored in _data is resumed. A new file starts from 0 and is
        // overwritten.
        long current = data != null && file.exists() ? file.length() : 0;
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_RUNNING);
        // The path is stored before connecting so a later run resumes the same file.
        values.put(Downloads._DATA, file.getAbsolutePath());
        mProvider.update(mUri, values, null, null);

        HttpURLConnection conn;
        int code;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            if (current > 0) {
                // With 1000 bytes on disk this asks for "bytes=1000-".
                conn.setRequestProperty("Range", "bytes=" + current + "-");
            }
            code = conn.getResponseCode();
        } catch (IOException e) {
            Log.w(TAG, "connect " + url, e);
            end(Downloads.STATUS_HTTP_DATA_ERROR, -1);
            return;
        }
        // A 4xx or 5xx code becomes the row's status as is. Any other code is stored as
        // STATUS_UNHANDLED_HTTP_CODE.
        if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
            conn.disconnect();
            end(Downloads.isStatusError(code) ? code : Downloads.STATUS_UNHANDLED_HTTP_CODE, -1);
            return;
        }
        // A 200 answer to a Range request carries the whole body, so the file is rewritten from
        // its start.
        boolean append = code == HttpURLConnection.HTTP_PARTIAL;
        if (!append) {
            current = 0;
        }
        long length = conn.getContentLengthLong();
        // With 1000 bytes kept and a 206 of Content-Length 4000, total is 5000. An unknown length
        // stays -1.
        long total = length < 0 ? -1 : current + length;
        // A paused or removed row stops here without end(), so there is no status change and no
        // broadcast.
        if (!saveProgress(current, total)) {
            conn.disconnect();
            return;
        }

        InputStream in = null;
        OutputStream out = null;
        try {
            in = conn.getInputStream();
            out = new FileOutputStream(file, append);
            byte[] buffer = new byte[8192];
            long last = System.nanoTime();
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                if (System.nanoTime() - last >= PROGRESS_INTERVAL_NS) {
                    last = System.nanoTime();
                    // Returning still runs the finally below, and the bytes written stay in the
                    // file for a later resume.
                    if (!saveProgress(current, total)) {
                        return;
                    }
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "read " + url, e);
            // The bytes already on disk are recorded with the error.
            end(Downloads.STATUS_HTTP_DATA_ERROR, current);
            return;
        } finally {
            close(out);
            close(in);
            conn.disconnect();
        }
        // A body shorter or longer than a known total is a data error. With total -1, any length
        // counts as success.
        if (total >= 0 && current != total) {
            end(Downloads.STATUS_HTTP_DATA_ERROR, current);
        } else {
            end(Downloads.STATUS_SUCCESS, current);
        }
    }

    /** Writes the byte counts; false when the row has been removed or paused, so the fetch stops. */
    private boolean saveProgress(long current, long total) {
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_CURRENT_BYTES, current);
        values.put(Downloads.COLUMN_TOTAL_BYTES, total);
        values.put(Downloads.COLUMN_LAST_MODIFICATION, System.currentTimeMillis());
        if (mProvider.update(mUri, values, null, null) == 0) {
            return false;
        }
        // Control is read back after the write, because a pause can be set on the row from
        // elsewhere while the fetch runs.
        Cursor cursor = mProvider.query(mUri, new String[]{Downloads.COLUMN_CONTROL}, null, null, null);
        try {
            return cursor.moveToFirst() && cursor.getInt(0) == Downloads.CONTROL_RUN;
        } finally {
            cursor.close();
        }
    }

    /**
     * current -1 leaves current_bytes unchanged. On success total_bytes is set to current, so both
     * match even when the length was unknown.
     */
    private void end(int status, long current) {
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_STATUS, status);
        if (current >= 0) {
            values.put(Downloads.COLUMN_CURRENT_BYTES, current);
        }
        if (status == Downloads.STATUS_SUCCESS) {
            values.put(Downloads.COLUMN_TOTAL_BYTES, current);
        }
        values.put(Downloads.COLUMN_LAST_MODIFICATION, System.currentTimeMillis());
        // The broadcast goes out only if the row still exists, to the row's notification package
        // or else to this app.
        if (mProvider.update(mUri, values, null, null) > 0) {
            Intent intent = new Intent(Downloads.ACTION_DOWNLOAD_COMPLETED);
            intent.setPackage(mPackage != null ? mPackage : mContext.getPackageName());
            intent.putExtra(Downloads.EXTRA_DOWNLOAD_ID, mId);
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Falls back to files/download in internal storage when getExternalFilesDir returns null. The
     * result of mkdirs is ignored, so an existing folder is fine.
     */
    private File downloadDir() {
        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(mContext.getFilesDir(), "download");
        }
        dir.mkdirs();
        return dir;
    }

    /**
     * Characters outside A-Z, a-z, 0-9, '.', '_' and '-' become '_', so "My Game!.apk" gives
     * "My_Game_.apk". An empty or missing segment gives "download.apk".
     */
    private static String fileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        name = name == null ? "" : name.replaceAll("[^A-Za-z0-9._-]", "_");
        return name.length() == 0 ? "download.apk" : name;
    }

    /**
     * Close errors are swallowed so they don't reach run() and overwrite the status with
     * STATUS_UNKNOWN_ERROR.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
