package com.renvozo.appmarket.logic.download;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.content.Intent;
import android.database.CursorWrapper;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.util.Constants;
import com.renvozo.appmarket.framework.util.FileUtil;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.framework.util.StringUtil;
import com.renvozo.appmarket.logic.download.inner.Downloads;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's download manager over the download provider ({@link Downloads}), with the game
 * helpers on top. A game's row has title "name&showlist_id&isdetails", description
 * "icon,urlscheme,ver,gameid[,start_img]" and uri the download url.
 */
public class DownloadManager {

    /**
     * The public states are single bits so that callers can or them together for
     * Query.setFilterByStatus and hasRow can test them with &. They are not the provider's raw
     * codes; translateStatus maps raw codes to them.
     */
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_SUCCESSFUL = 8;
    public static final int STATUS_FAILED = 16;

    /** "reason" of a paused download that waits for Wi-Fi. */
    public static final int PAUSED_QUEUED_FOR_WIFI = 3;

    /**
     * These are the only directions orderBy accepts; any other value throws.
     */
    public static final int ORDER_ASCENDING = 1;
    public static final int ORDER_DESCENDING = 2;

    /** The state of a game; the first 101 constants are the percent fetched (ordinal() = percent). */
    public enum GameStatus {
        progeress_0, progeress_1, progeress_2, progeress_3, progeress_4, progeress_5, progeress_6, progeress_7, progeress_8, progeress_9,
        progeress_10, progeress_11, progeress_12, progeress_13, progeress_14, progeress_15, progeress_16, progeress_17, progeress_18, progeress_19,
        progeress_20, progeress_21, progeress_22, progeress_23, progeress_24, progeress_25, progeress_26, progeress_27, progeress_28, progeress_29,
        progeress_30, progeress_31, progeress_32, progeress_33, progeress_34, progeress_35, progeress_36, progeress_37, progeress_38, progeress_39,
        progeress_40, progeress_41, progeress_42, progeress_43, progeress_44, progeress_45, progeress_46, progeress_47, progeress_48, progeress_49,
        progeress_50, progeress_51, progeress_52, progeress_53, progeress_54, progeress_55, progeress_56, progeress_57, progeress_58, progeress_59,
        progeress_60, progeress_61, progeress_62, progeress_63, progeress_64, progeress_65, progeress_66, progeress_67, progeress_68, progeress_69,
        progeress_70, progeress_71, progeress_72, progeress_73, progeress_74, progeress_75, progeress_76, progeress_77, progeress_78, progeress_79,
        progeress_80, progeress_81, progeress_82, progeress_83, progeress_84, progeress_85, progeress_86, progeress_87, progeress_88, progeress_89,
        progeress_90, progeress_91, progeress_92, progeress_93, progeress_94, progeress_95, progeress_96, progeress_97, progeress_98, progeress_99,
        progeress_100,
        none, loading, loadPause, loaded, installed, needUpdate, Ordered, noOrder;

        /**
         * The percent is clamped to 0..100, so values()[percent] always lands on a progress
         * constant, and only while those 101 constants stay first. For example, 512 of 2048 bytes
         * gives 25, which is progeress_25. A total of 0 or less gives progeress_0; the provider
         * stores -1 until the size is known.
         */
        static GameStatus progress(long current, long total) {
            int percent = total > 0 ? (int) Math.max(0, Math.min(100, current * 100 / total)) : 0;
            return values()[percent];
        }
    }

    /** The columns that {@link #query} gives, named as the callers read them. */
    private static final String[] PROJECTION = {
            Downloads._ID,
            Downloads.COLUMN_TITLE,
            Downloads.COLUMN_DESCRIPTION,
            Downloads.COLUMN_URI,
            Downloads.COLUMN_STATUS,
            Downloads.COLUMN_STATUS + " AS reason",
            Downloads.COLUMN_TOTAL_BYTES + " AS total_size",
            Downloads.COLUMN_CURRENT_BYTES + " AS bytes_so_far",
            Downloads._DATA + " AS local_filename",
            Downloads._DATA + " AS local_uri",
            Downloads.COLUMN_IS_VISIBLE_IN_DOWNLOADS_UI,
            Downloads.COLUMN_LAST_MODIFICATION + " AS last_modified_timestamp",
    };

    private final ContentResolver mResolver;
    private final String mPackageName;
    /**
     * query, remove, removeByUrl and the pause and resume calls go through this address. enqueue,
     * latest, hasRow and findPackage always read the all-downloads address, and the insert always
     * goes to CONTENT_URI.
     */
    private Uri mBaseUri = Downloads.CONTENT_URI;

    public DownloadManager(ContentResolver resolver, String packageName) {
        mResolver = resolver;
        mPackageName = packageName;
    }

    public void setAccessAllDownloads(boolean accessAllDownloads) {
        mBaseUri = accessAllDownloads ? Downloads.ALL_DOWNLOADS_CONTENT_URI : Downloads.CONTENT_URI;
    }

    /** Filters and order of {@link #query}. */
    public static class Query {
        private long[] mIds;
        /**
         * This is an Integer so that null means no status filter. A value with no known flag set
         * makes the filter match nothing.
         */
        private Integer mStatusFlags;
        private boolean mOnlyIncludeVisibleInDownloadsUi;
        /**
         * By default the newest change comes first.
         */
        private String mOrderByColumn = Downloads.COLUMN_LAST_MODIFICATION;
        private int mOrderDirection = ORDER_DESCENDING;

        public Query setFilterById(long... ids) {
            mIds = ids;
            return this;
        }

        /** Any of the STATUS_* flags, or-ed together. */
        public Query setFilterByStatus(int flags) {
            mStatusFlags = flags;
            return this;
        }

        public Query setOnlyIncludeVisibleInDownloadsUi(boolean value) {
            mOnlyIncludeVisibleInDownloadsUi = value;
            return this;
        }

        /** Column "_id", "last_modified_timestamp" or "total_size"; direction ORDER_ASCENDING or ORDER_DESCENDING. */
        public Query orderBy(String column, int direction) {
            if (direction != ORDER_ASCENDING && direction != ORDER_DESCENDING) {
                throw new IllegalArgumentException("Invalid direction: " + direction);
            }
            if (Downloads._ID.equals(column)) {
                mOrderByColumn = Downloads._ID;
            } else if ("last_modified_timestamp".equals(column)) {
                mOrderByColumn = Downloads.COLUMN_LAST_MODIFICATION;
            } else if ("total_size".equals(column)) {
                mOrderByColumn = Downloads.COLUMN_TOTAL_BYTES;
            } else {
                throw new IllegalArgumentException("Cannot order by " + column);
            }
            mOrderDirection = direction;
            return this;
        }

        /**
         * Arguments are appended in the same order as their clauses, which keeps each ? lined up
         * with its value.
         */
        Cursor runQuery(ContentResolver resolver, String[] projection, Uri baseUri) {
            List<String> selection = new ArrayList<String>();
            List<String> args = new ArrayList<String>();
            if (mIds != null) {
                selection.add(Downloads._ID + " IN (" + placeholders(mIds.length) + ")");
                for (long id : mIds) {
                    args.add(String.valueOf(id));
                }
            }
            if (mStatusFlags != null) {
                List<String> parts = new ArrayList<String>();
                if ((mStatusFlags & STATUS_PENDING) != 0) {
                    statusRange(parts, args, Downloads.STATUS_PENDING, Downloads.STATUS_PENDING);
                }
                if ((mStatusFlags & STATUS_RUNNING) != 0) {
                    statusRange(parts, args, Downloads.STATUS_RUNNING, Downloads.STATUS_RUNNING);
                }
                if ((mStatusFlags & STATUS_PAUSED) != 0) {
                    // Paused is the raw range from STATUS_PAUSED_BY_APP to STATUS_QUEUED_FOR_WIFI.
                    // This is the same range that translateStatus maps to STATUS_PAUSED, so the
                    // two must change together.
                    statusRange(parts, args, Downloads.STATUS_PAUSED_BY_APP, Downloads.STATUS_QUEUED_FOR_WIFI);
                }
                if ((mStatusFlags & STATUS_SUCCESSFUL) != 0) {
                    statusRange(parts, args, Downloads.STATUS_SUCCESS, Downloads.STATUS_SUCCESS);
                }
                if ((mStatusFlags & STATUS_FAILED) != 0) {
                    // Failed here means raw codes 400 through 599.
                    statusRange(parts, args, 400, 599);
                }
                // "0" keeps an empty status filter false, so nothing matches rather than
                // everything.
                selection.add(parts.isEmpty() ? "0" : "(" + TextUtils.join(" OR ", parts) + ")");
            }
            if (mOnlyIncludeVisibleInDownloadsUi) {
                selection.add(Downloads.COLUMN_IS_VISIBLE_IN_DOWNLOADS_UI + "=?");
                args.add("1");
            }
            // mOrderByColumn is only ever set to the fixed names picked in orderBy, so only those
            // reach the ORDER BY text.
            String order = mOrderByColumn + (mOrderDirection == ORDER_ASCENDING ? " ASC" : " DESC");
            return resolver.query(baseUri, projection, selection.isEmpty() ? null : TextUtils.join(" AND ", selection),
                    args.toArray(new String[args.size()]), order);
        }

        private static void statusRange(List<String> parts, List<String> args, int from, int to) {
            parts.add("(" + Downloads.COLUMN_STATUS + ">=? AND " + Downloads.COLUMN_STATUS + "<=?)");
            args.add(String.valueOf(from));
            args.add(String.valueOf(to));
        }
    }

    /**
     * placeholders(3) is "?,?,?", and placeholders(0) is "".
     */
    private static String placeholders(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }

    /** The provider's raw status as STATUS_PENDING, STATUS_RUNNING, STATUS_PAUSED, STATUS_SUCCESSFUL or STATUS_FAILED. */
    static int translateStatus(int status) {
        if (status == Downloads.STATUS_PENDING) {
            return STATUS_PENDING;
        } else if (status == Downloads.STATUS_RUNNING) {
            return STATUS_RUNNING;
        } else if (status >= Downloads.STATUS_PAUSED_BY_APP && status <= Downloads.STATUS_QUEUED_FOR_WIFI) {
            return STATUS_PAUSED;
        } else if (status == Downloads.STATUS_SUCCESS) {
            return STATUS_SUCCESSFUL;
        }
        return STATUS_FAILED;
    }

    /** Gives the public status in "status", the reason of a pause or failure in "reason" and a file: URI in "local_uri". */
    private static class CursorTranslator extends CursorWrapper {
        private final int mStatusColumn;
        private final int mReasonColumn;
        private final int mLocalUriColumn;

        /**
         * "status" and "reason" both hold the raw status column. A name missing from the cursor
         * gives -1, which no real column index equals, so its rewrite never applies.
         */
        CursorTranslator(Cursor cursor) {
            super(cursor);
            mStatusColumn = cursor.getColumnIndex(Downloads.COLUMN_STATUS);
            mReasonColumn = cursor.getColumnIndex("reason");
            mLocalUriColumn = cursor.getColumnIndex("local_uri");
        }

        @Override
        public int getInt(int columnIndex) {
            // getInt goes through getLong so the status and reason rewrites apply to it as well.
            return (int) getLong(columnIndex);
        }

        @Override
        public long getLong(int columnIndex) {
            long value = super.getLong(columnIndex);
            // The reason is PAUSED_QUEUED_FOR_WIFI for a download waiting for Wi-Fi, the raw code
            // for an error, and 0 otherwise. For example, raw 404 reads as status 16 with reason
            // 404.
            if (columnIndex == mReasonColumn) {
                return value == Downloads.STATUS_QUEUED_FOR_WIFI ? PAUSED_QUEUED_FOR_WIFI
                        : Downloads.isStatusError((int) value) ? value : 0;
            }
            return columnIndex == mStatusColumn ? translateStatus((int) value) : value;
        }

        @Override
        public String getString(int columnIndex) {
            // The string forms follow the translated numbers, not the raw column text.
            if (columnIndex == mStatusColumn || columnIndex == mReasonColumn) {
                return String.valueOf(getLong(columnIndex));
            }
            String value = super.getString(columnIndex);
            if (columnIndex == mLocalUriColumn && value != null) {
                return Uri.fromFile(new File(value)).toString();
            }
            return value;
        }
    }

    public Cursor query(Query query) {
        Cursor cursor = query.runQuery(mResolver, PROJECTION, mBaseUri);
        return cursor == null ? null : new CursorTranslator(cursor);
    }

    /**
     * The ids are appended to args here, so they must come before the arguments of any clause that
     * is added after this one.
     */
    private String idsWhere(long[] ids, List<String> args) {
        for (long id : ids) {
            args.add(String.valueOf(id));
        }
        return Downloads._ID + " IN (" + placeholders(ids.length) + ")";
    }

    /** Removes the downloads and their files. */
    public int remove(long... ids) {
        // No ids means nothing is deleted, rather than running an empty IN list.
        if (ids == null || ids.length == 0) {
            return 0;
        }
        List<String> args = new ArrayList<String>();
        String where = idsWhere(ids, args);
        // The provider's delete also removes each row's file.
        return mResolver.delete(mBaseUri, where, args.toArray(new String[args.size()]));
    }

    /** Removes an unfinished download: its worker stops and the partial file goes. */
    public int removeLoading(long id) {
        return remove(id);
    }

    public int removeByUrl(String url) {
        if (url == null) {
            return 0;
        }
        // This matches the url exactly and removes every row with it, files included.
        return mResolver.delete(mBaseUri, Downloads.COLUMN_URI + "=?", new String[]{url});
    }

    /**
     * A pause only touches pending or running rows, and a resume only touches rows in the paused
     * range, so finished and failed rows are left alone. CONTROL_PAUSED keeps startPending and the
     * Wi-Fi receiver from picking the row up. A resume writes STATUS_PENDING, which makes the
     * provider's update start workers; rows waiting for Wi-Fi are resumed too.
     */
    private int setControl(String where, List<String> args, boolean pause) {
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_CONTROL, pause ? Downloads.CONTROL_PAUSED : Downloads.CONTROL_RUN);
        values.put(Downloads.COLUMN_STATUS, pause ? Downloads.STATUS_PAUSED_BY_APP : Downloads.STATUS_PENDING);
        if (pause) {
            where = "(" + where + ") AND " + Downloads.COLUMN_STATUS + " IN (?,?)";
            args.add(String.valueOf(Downloads.STATUS_PENDING));
            args.add(String.valueOf(Downloads.STATUS_RUNNING));
        } else {
            where = "(" + where + ") AND " + Downloads.COLUMN_STATUS + ">=? AND " + Downloads.COLUMN_STATUS + "<=?";
            args.add(String.valueOf(Downloads.STATUS_PAUSED_BY_APP));
            args.add(String.valueOf(Downloads.STATUS_QUEUED_FOR_WIFI));
        }
        return mResolver.update(mBaseUri, values, where, args.toArray(new String[args.size()]));
    }

    public void pauseDownload(long... ids) {
        List<String> args = new ArrayList<String>();
        setControl(idsWhere(ids, args), args, true);
    }

    public void resumeDownload(long... ids) {
        List<String> args = new ArrayList<String>();
        setControl(idsWhere(ids, args), args, false);
    }

    public void pauseDownload(String url) {
        List<String> args = new ArrayList<String>();
        args.add(String.valueOf(url));
        setControl(Downloads.COLUMN_URI + "=?", args, true);
    }

    public void resumeDownload(String url) {
        List<String> args = new ArrayList<String>();
        args.add(String.valueOf(url));
        setControl(Downloads.COLUMN_URI + "=?", args, false);
    }

    /**
     * Queues a download of url unless the url has one already (-1). A failed one, or a finished
     * one whose file is gone, is replaced.
     */
    private long enqueue(String url, String title, String description, boolean visible, int networkTypes) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        Cursor cursor = mResolver.query(Downloads.ALL_DOWNLOADS_CONTENT_URI, new String[]{Downloads._ID,
                Downloads.COLUMN_STATUS, Downloads._DATA}, Downloads.COLUMN_URI + "=?", new String[]{url}, null);
        List<Long> stale = new ArrayList<Long>();
        try {
            while (cursor != null && cursor.moveToNext()) {
                int status = cursor.getInt(1);
                String data = cursor.getString(2);
                if (Downloads.isStatusError(status)
                        || (status == Downloads.STATUS_SUCCESS && (data == null || !new File(data).exists()))) {
                    stale.add(cursor.getLong(0));
                } else {
                    // The finally still closes the cursor. Stale rows collected before this point
                    // are not removed.
                    return -1;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        for (long id : stale) {
            // Removal happens after the cursor is closed and deletes each stale row's file too.
            remove(id);
        }
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_URI, url);
        values.put(Downloads.COLUMN_TITLE, title);
        values.put(Downloads.COLUMN_DESCRIPTION, description);
        values.put(Downloads.COLUMN_IS_VISIBLE_IN_DOWNLOADS_UI, visible ? 1 : 0);
        values.put(Downloads.COLUMN_ALLOWED_NETWORK_TYPES, networkTypes);
        values.put(Downloads.COLUMN_NOTIFICATION_PACKAGE, mPackageName);
        Uri uri = mResolver.insert(Downloads.CONTENT_URI, values);
        // A failed insert, where the provider gives back null, also yields -1.
        return uri == null ? -1 : ContentUris.parseId(uri);
    }

    /**
     * For example, ("a.png", "com.x.game", "1.2", "77") gives "a.png,com.x.game,1.2,77". A comma
     * inside a field would shift the fields that findPackage splits apart.
     */
    private static String description(String icon, String urlscheme, String ver, String gameid) {
        return icon + "," + urlscheme + "," + ver + "," + gameid;
    }

    private long startGame(String url, String name, String icon, String urlscheme, String ver, String gameid,
                           Context context, int networkTypes, int showlist_id, int isdetails) {
        // The title looks like "Foo&12&1"; context is not used on this path.
        long id = enqueue(url, name + "&" + showlist_id + "&" + isdetails, description(icon, urlscheme, ver, gameid),
                true, networkTypes);
        // The preference flags and the notification only follow a download that was actually
        // queued.
        if (id != -1) {
            SharePreferencesUtil sp = SharePreferencesUtil.getInstance();
            sp.saveNewDownload(true);
            if (!sp.getFirstDownload()) {
                sp.saveFirstDownload(true);
            }
            showLoadingNotification();
        }
        return id;
    }

    /**
     * Notification 2, "N games downloading": opening it shows the task list (loadingNotify 1,
     * which counts it as read); 1040 reports the first one shown.
     */
    private static void showLoadingNotification() {
        Context context = MarketApp.getContext();
        // The count grows by one for each queued game and is never lowered here. The 1040 report
        // goes out only while LOADING_NOTIFY_SHOW is still false.
        Constants.LOADING_COUNT++;
        if (!Constants.LOADING_NOTIFY_SHOW) {
            Constants.LOADING_NOTIFY_SHOW = true;
            Map<String, String> map = new HashMap<String, String>();
            map.put("id", "1");
            map.put("status", "1");
            OkHttpUtils.get().params(map).actionId(1040).build().execute(null);
        }
        Intent intent = new Intent().setClassName(context, "com.renvozo.appmarket.ui.TaskManageActivity");
        intent.putExtra("loadingNotify", 1);
        // With the same request code and FLAG_UPDATE_CURRENT, each call refreshes the one pending
        // intent. Notify id 2 replaces the earlier notification, so only the latest count shows.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String text = Constants.LOADING_COUNT + "个游戏正在下载";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notify)
                .setTicker(text)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(2, builder.build());
    }

    /** Queues a game and tells the user (when context is given); -1 when nothing was queued. */
    public long startDownload(String url, String name, String icon, String urlscheme, String ver, String gameid,
                              Context context, int showlist_id, int isdetails) {
        long id = startGame(url, name, icon, urlscheme, ver, gameid, context, 0, showlist_id, isdetails);
        // Without a context the id is still returned, just with no toast. A -1 picks the
        // already-downloading message.
        if (context != null) {
            String text;
            if (TextUtils.isEmpty(url)) {
                text = context.getString(R.string.download_url_empty);
            } else {
                text = String.format(context.getString(id == -1 ? R.string.manage_is_loading : R.string.manage_is_start), name);
            }
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
        return id;
    }

    /** As startDownload, without the toast (reserved games). */
    public long startDownloadNoToast(String url, String name, String icon, String urlscheme, String ver, String gameid,
                                     Context context, int showlist_id, int isdetails) {
        return startGame(url, name, icon, urlscheme, ver, gameid, context, 0, showlist_id, isdetails);
    }

    /** As startDownloadNoToast; type 2 waits for Wi-Fi, 0 takes any network. */
    public long startDownloadNoTips(String url, String name, String icon, String urlscheme, String ver, String gameid,
                                    Context context, int type, int showlist_id, int isdetails) {
        return startGame(url, name, icon, urlscheme, ver, gameid, context, type, showlist_id, isdetails);
    }

    /** A silent download, kept out of the task list; start_img goes fifth in the description. */
    public long startDownloadBackgroud(String url, String name, String img, String urlscheme, String ver, String gameid,
                                       Context context, int showlist_id, String start_img) {
        // The title always ends in "&0", and the row is hidden and takes any network. The
        // description ends like "...,77,splash.png".
        return enqueue(url, name + "&" + showlist_id + "&0", description(img, urlscheme, ver, gameid) + "," + start_img,
                false, 0);
    }

    /** Queues a game again after its file was lost. */
    public long restartDownload(String url, String name, String icon, String urlscheme, String ver, String gameid) {
        // The title is name as given, without the "&" parts, and no preference flag or
        // notification follows.
        return enqueue(url, name, description(icon, urlscheme, ver, gameid), true, 0);
    }

    /** The latest row of url: {status (public), current bytes, total bytes, visible}, or null. */
    private long[] latest(String url) {
        if (url == null) {
            return null;
        }
        // The highest _ID is taken as the latest row. The status is translated, while the byte
        // counts stay raw, with a total of -1 until known.
        Cursor cursor = mResolver.query(Downloads.ALL_DOWNLOADS_CONTENT_URI, new String[]{Downloads.COLUMN_STATUS,
                        Downloads.COLUMN_CURRENT_BYTES, Downloads.COLUMN_TOTAL_BYTES, Downloads.COLUMN_IS_VISIBLE_IN_DOWNLOADS_UI},
                Downloads.COLUMN_URI + "=?", new String[]{url}, Downloads._ID + " DESC");
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new long[]{translateStatus(cursor.getInt(0)), cursor.getLong(1), cursor.getLong(2), cursor.getLong(3)};
        } finally {
            cursor.close();
        }
    }

    private static boolean installedUpToDate(String urlscheme, String ver) {
        if (TextUtils.isEmpty(urlscheme) || !FileUtil.installedApp(urlscheme)) {
            return false;
        }
        String installed = FileUtil.getPackageVersion(urlscheme);
        // An empty ver counts as up to date.
        return TextUtils.isEmpty(ver) || StringUtil.isNewestVerson(installed, ver);
    }

    /**
     * The state of a game: its download's progress (waiting, running or paused alike: the screens
     * tell them apart by getRunningStatus) or end, else whether the package is installed and as
     * new as ver.
     */
    public GameStatus getGameStatus(String urlscheme, String ver, String url) {
        // A live or finished download wins over the installed check. A failed latest row falls
        // through to it.
        long[] row = latest(url);
        if (row != null) {
            switch ((int) row[0]) {
                case STATUS_PENDING:
                case STATUS_RUNNING:
                case STATUS_PAUSED:
                    return GameStatus.progress(row[1], row[2]);
                case STATUS_SUCCESSFUL:
                    // A finished file that is not installed at ver or newer reads as loaded, ready
                    // to install.
                    return installedUpToDate(urlscheme, ver) ? GameStatus.installed : GameStatus.loaded;
                default:
                    break;
            }
        }
        if (!TextUtils.isEmpty(urlscheme) && FileUtil.installedApp(urlscheme)) {
            return installedUpToDate(urlscheme, ver) ? GameStatus.installed : GameStatus.needUpdate;
        }
        return GameStatus.none;
    }

    /** The public status of url's latest download: 1 waiting, 2 running, 4 paused, 8 done, 16 failed; 0 when none. */
    public int getRunningStatus(String url) {
        long[] row = latest(url);
        // This is 0 for a null url or when there is no row.
        return row == null ? 0 : (int) row[0];
    }

    public boolean isPaused(String url) {
        return getRunningStatus(url) == STATUS_PAUSED;
    }

    /** Whether url has a download waiting, running or paused among the visible (true) or silent (false) ones. */
    public boolean isDownloading(String url, boolean visible) {
        // hasRow looks at every row of url, not only the latest one.
        return hasRow(url, visible, STATUS_PENDING | STATUS_RUNNING | STATUS_PAUSED);
    }

    /** Whether url has a finished download among the visible (true) or silent (false) ones. */
    public boolean isDownloaded(String url, boolean visible) {
        return hasRow(url, visible, STATUS_SUCCESSFUL);
    }

    private boolean hasRow(String url, boolean visible, int statusFlags) {
        if (url == null) {
            return false;
        }
        Cursor cursor = mResolver.query(Downloads.ALL_DOWNLOADS_CONTENT_URI, new String[]{Downloads.COLUMN_STATUS},
                Downloads.COLUMN_URI + "=? AND " + Downloads.COLUMN_IS_VISIBLE_IN_DOWNLOADS_UI + "=?",
                new String[]{url, visible ? "1" : "0"}, null);
        if (cursor == null) {
            return false;
        }
        try {
            while (cursor.moveToNext()) {
                if ((translateStatus(cursor.getInt(0)) & statusFlags) != 0) {
                    return true;
                }
            }
            return false;
        } finally {
            cursor.close();
        }
    }

    /** {description, title, visible} of the latest download of package pkg, or null. */
    private String[] findPackage(String pkg) {
        if (pkg == null) {
            return null;
        }
        // Rows are scanned newest first. The selection keeps out null descriptions, so the split
        // below never gets null.
        Cursor cursor = mResolver.query(Downloads.ALL_DOWNLOADS_CONTENT_URI, new String[]{Downloads.COLUMN_DESCRIPTION,
                        Downloads.COLUMN_TITLE, Downloads.COLUMN_IS_VISIBLE_IN_DOWNLOADS_UI},
                Downloads.COLUMN_DESCRIPTION + " IS NOT NULL", null, Downloads._ID + " DESC");
        if (cursor == null) {
            return null;
        }
        try {
            while (cursor.moveToNext()) {
                String[] info = cursor.getString(0).split(",");
                // The length check makes sure index 1, the urlscheme, exists before it is
                // compared.
                if (info.length > 1 && pkg.equals(info[1])) {
                    return new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2)};
                }
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /** The description "icon,urlscheme,ver,gameid[,start_img]" of package pkg's download, or null. */
    public String getAppInfo(String pkg) {
        String[] row = findPackage(pkg);
        return row == null ? null : row[0];
    }

    /** The title "name&showlist_id&isdetails" of package pkg's download, or null. */
    public String getAppName(String pkg) {
        String[] row = findPackage(pkg);
        return row == null ? null : row[1];
    }

    /** Whether package pkg's download shows in the task list (false when there is none). */
    public boolean getIsVisible(String pkg) {
        String[] row = findPackage(pkg);
        // The visible flag is stored as an integer and read back as "1" or "0".
        return row != null && "1".equals(row[2]);
    }
}
