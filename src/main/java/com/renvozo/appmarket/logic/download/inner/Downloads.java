package com.renvozo.appmarket.logic.download.inner;

import android.net.Uri;

/**
 * The download provider's contract: its addresses, the columns of its table and the raw status
 * codes stored there (the download manager turns them into its public 1/2/4/8/16 statuses).
 */
public final class Downloads {

    /**
     * Both content URIs below are built on this authority.
     */
    public static final String AUTHORITY = "com.renvozo.appmarket.downloads";

    /** The downloads of the calling package. */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/my_downloads");

    /** Every download of the table. */
    public static final Uri ALL_DOWNLOADS_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/all_downloads");

    /**
     * Same action string as the platform DownloadManager's completion broadcast. DownloadThread
     * limits each send to one package.
     */
    public static final String ACTION_DOWNLOAD_COMPLETED = "android.intent.action.DOWNLOAD_COMPLETE";
    public static final String EXTRA_DOWNLOAD_ID = "extra_download_id";

    public static final String _ID = "_id";
    public static final String COLUMN_URI = "uri";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String _DATA = "_data";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_CONTROL = "control";
    public static final String COLUMN_TOTAL_BYTES = "total_bytes";
    public static final String COLUMN_CURRENT_BYTES = "current_bytes";
    public static final String COLUMN_IS_VISIBLE_IN_DOWNLOADS_UI = "is_visible_in_downloads_ui";
    public static final String COLUMN_ALLOWED_NETWORK_TYPES = "allowed_network_types";
    public static final String COLUMN_NOTIFICATION_PACKAGE = "notificationpackage";
    public static final String COLUMN_LAST_MODIFICATION = "lastmod";

    /**
     * Any control value other than CONTROL_RUN makes DownloadThread stop at its next progress
     * write.
     */
    public static final int CONTROL_RUN = 0;
    public static final int CONTROL_PAUSED = 1;

    /** allowed_network_types: 0 = any network, 2 = Wi-Fi only. */
    public static final int NETWORK_WIFI = 2;

    /**
     * Statuses follow HTTP ranges: 1xx in progress, 200 done, 4xx and 5xx failed, so a raw HTTP
     * error code can be stored as a status.
     */
    public static final int STATUS_PENDING = 190;
    public static final int STATUS_RUNNING = 192;
    public static final int STATUS_PAUSED_BY_APP = 193;
    public static final int STATUS_QUEUED_FOR_WIFI = 196;
    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_UNKNOWN_ERROR = 491;
    public static final int STATUS_FILE_ERROR = 492;
    public static final int STATUS_UNHANDLED_HTTP_CODE = 494;
    public static final int STATUS_HTTP_DATA_ERROR = 495;

    /**
     * True for the own 491-495 codes as well as for stored HTTP errors; false for 1xx and 200.
     */
    public static boolean isStatusError(int status) {
        return status >= 400 && status < 600;
    }

    private Downloads() {
    }
}
