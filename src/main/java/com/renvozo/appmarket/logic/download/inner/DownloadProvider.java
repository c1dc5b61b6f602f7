package com.renvozo.appmarket.logic.download.inner;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The table of downloads behind {@link Downloads#CONTENT_URI} and
 * {@link Downloads#ALL_DOWNLOADS_CONTENT_URI}. A row that is pending and not paused is handed to a
 * {@link DownloadThread}; every change is announced with notifyChange on both addresses. All rows
 * belong to this app, so both addresses list the same rows.
 */
public class DownloadProvider extends ContentProvider {

    static final String TABLE = "downloads";
    private static final int MY_DOWNLOADS = 1;
    private static final int MY_DOWNLOADS_ID = 2;
    private static final int ALL_DOWNLOADS = 3;
    private static final int ALL_DOWNLOADS_ID = 4;
    /**
     * The "#" segment matches only numeric row ids.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sURIMatcher.addURI(Downloads.AUTHORITY, "my_downloads", MY_DOWNLOADS);
        sURIMatcher.addURI(Downloads.AUTHORITY, "my_downloads/#", MY_DOWNLOADS_ID);
        sURIMatcher.addURI(Downloads.AUTHORITY, "all_downloads", ALL_DOWNLOADS);
        sURIMatcher.addURI(Downloads.AUTHORITY, "all_downloads/#", ALL_DOWNLOADS_ID);
    }

    private SQLiteOpenHelper mOpenHelper;
    /**
     * These are the ids that already have a worker queued or running. The set is guarded by its
     * own lock because startPending is called from provider calls, the network receiver and
     * finishing workers.
     */
    private final Set<Long> mActive = new HashSet<Long>();
    /**
     * At most three downloads run at once. The rest wait in the executor queue, still listed in
     * mActive so they are not submitted twice. Daemon threads do not hold the process open.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "download");
            t.setDaemon(true);
            return t;
        }
    });

    /** Downloads that wait for Wi-Fi go on when the device joins a Wi-Fi network. */
    private final BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only rows waiting for Wi-Fi with CONTROL_RUN go on, so app-paused rows stay paused.
            // Going through update sends the change notices and starts workers, because it writes
            // STATUS_PENDING.
            if (DownloadThread.isWifi(context)) {
                ContentValues values = new ContentValues();
                values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PENDING);
                update(Downloads.ALL_DOWNLOADS_CONTENT_URI, values, Downloads.COLUMN_STATUS + "=? AND "
                        + Downloads.COLUMN_CONTROL + "=?", new String[]{
                        String.valueOf(Downloads.STATUS_QUEUED_FOR_WIFI), String.valueOf(Downloads.CONTROL_RUN)});
            }
        }
    };

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // On any version change, onUpgrade drops the table and with it every download record;
            // the files are left in place.
            super(context, "downloads.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + "("
                    + Downloads._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + Downloads.COLUMN_URI + " TEXT,"
                    + Downloads.COLUMN_TITLE + " TEXT,"
                    + Downloads.COLUMN_DESCRIPTION + " TEXT,"
                    + Downloads._DATA + " TEXT,"
                    + Downloads.COLUMN_STATUS + " INTEGER,"
                    + Downloads.COLUMN_CONTROL + " INTEGER,"
                    + Downloads.COLUMN_TOTAL_BYTES + " INTEGER,"
                    + Downloads.COLUMN_CURRENT_BYTES + " INTEGER,"
                    + Downloads.COLUMN_IS_VISIBLE_IN_DOWNLOADS_UI + " INTEGER,"
                    + Downloads.COLUMN_ALLOWED_NETWORK_TYPES + " INTEGER,"
                    + Downloads.COLUMN_NOTIFICATION_PACKAGE + " TEXT,"
                    + Downloads.COLUMN_LAST_MODIFICATION + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }

    @Override
    public boolean onCreate() {
        mOpenHelper = new DatabaseHelper(getContext());
        // Downloads that were running when the process ended start again.
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PENDING);
        // This runs before startPending, because a new process has an empty mActive and these rows
        // would otherwise keep a running status with no worker.
        mOpenHelper.getWritableDatabase().update(TABLE, values, Downloads.COLUMN_STATUS + "=?",
                new String[]{String.valueOf(Downloads.STATUS_RUNNING)});
        getContext().registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        startPending();
        return true;
    }

    /** The selection of a request, with the row id of a single-row address added as a parameter. */
    private static final class Selection {
        final String where;
        final String[] args;

        /**
         * An unknown URI throws for every operation. The caller's arguments come first and the row
         * id is appended last, matching the clause order. Arguments are dropped when there is no
         * selection.
         */
        Selection(Uri uri, String selection, String[] selectionArgs) {
            int match = sURIMatcher.match(uri);
            if (match == UriMatcher.NO_MATCH) {
                throw new IllegalArgumentException("Unknown URI: " + uri);
            }
            List<String> clauses = new ArrayList<String>();
            List<String> params = new ArrayList<String>();
            if (selection != null && selection.length() > 0) {
                clauses.add("(" + selection + ")");
                if (selectionArgs != null) {
                    for (String a : selectionArgs) {
                        params.add(a);
                    }
                }
            }
            if (match == MY_DOWNLOADS_ID || match == ALL_DOWNLOADS_ID) {
                clauses.add(Downloads._ID + "=?");
                params.add(String.valueOf(ContentUris.parseId(uri)));
            }
            where = clauses.isEmpty() ? null : android.text.TextUtils.join(" AND ", clauses);
            args = params.toArray(new String[params.size()]);
        }
    }

    private static Uri baseUri(Uri uri) {
        int match = sURIMatcher.match(uri);
        // Cursors from the my_downloads addresses watch CONTENT_URI, and all others watch
        // ALL_DOWNLOADS_CONTENT_URI.
        return match == MY_DOWNLOADS || match == MY_DOWNLOADS_ID ? Downloads.CONTENT_URI
                : Downloads.ALL_DOWNLOADS_CONTENT_URI;
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(Downloads.CONTENT_URI, null);
        getContext().getContentResolver().notifyChange(Downloads.ALL_DOWNLOADS_CONTENT_URI, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Selection s = new Selection(uri, selection, selectionArgs);
        Cursor cursor = mOpenHelper.getReadableDatabase().query(TABLE, projection, s.where, s.args, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), baseUri(uri));
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        int match = sURIMatcher.match(uri);
        return match == MY_DOWNLOADS_ID || match == ALL_DOWNLOADS_ID ? "vnd.android.cursor.item/download"
                : "vnd.android.cursor.dir/download";
    }

    /** Queues a download: uri, title, description, is_visible_in_downloads_ui and allowed_network_types are taken. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // This call only checks the URI. An id in a single-row address is ignored.
        new Selection(uri, null, null);
        ContentValues row = new ContentValues();
        row.put(Downloads.COLUMN_URI, values.getAsString(Downloads.COLUMN_URI));
        row.put(Downloads.COLUMN_TITLE, values.getAsString(Downloads.COLUMN_TITLE));
        row.put(Downloads.COLUMN_DESCRIPTION, values.getAsString(Downloads.COLUMN_DESCRIPTION));
        Integer visible = values.getAsInteger(Downloads.COLUMN_IS_VISIBLE_IN_DOWNLOADS_UI);
        // Missing values default to visible (1), any network (0) and this app's package.
        row.put(Downloads.COLUMN_IS_VISIBLE_IN_DOWNLOADS_UI, visible == null ? 1 : visible);
        Integer network = values.getAsInteger(Downloads.COLUMN_ALLOWED_NETWORK_TYPES);
        row.put(Downloads.COLUMN_ALLOWED_NETWORK_TYPES, network == null ? 0 : network);
        String pkg = values.getAsString(Downloads.COLUMN_NOTIFICATION_PACKAGE);
        row.put(Downloads.COLUMN_NOTIFICATION_PACKAGE, pkg == null ? getContext().getPackageName() : pkg);
        row.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PENDING);
        row.put(Downloads.COLUMN_CONTROL, Downloads.CONTROL_RUN);
        row.put(Downloads.COLUMN_TOTAL_BYTES, -1);
        row.put(Downloads.COLUMN_CURRENT_BYTES, 0);
        row.put(Downloads.COLUMN_LAST_MODIFICATION, System.currentTimeMillis());
        long id = mOpenHelper.getWritableDatabase().insert(TABLE, null, row);
        if (id == -1) {
            return null;
        }
        notifyChange();
        startPending();
        // The returned address is always under CONTENT_URI, whichever address was used for the
        // insert.
        return ContentUris.withAppendedId(Downloads.CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Selection s = new Selection(uri, selection, selectionArgs);
        int count = mOpenHelper.getWritableDatabase().update(TABLE, values, s.where, s.args);
        if (count > 0) {
            notifyChange();
            Integer status = values.getAsInteger(Downloads.COLUMN_STATUS);
            // Only a write that sets the status to pending starts workers.
            if (status != null && status == Downloads.STATUS_PENDING) {
                startPending();
            }
        }
        return count;
    }

    /** Removes the rows and their files; a running download stops at its next check. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Selection s = new Selection(uri, selection, selectionArgs);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        List<String> files = new ArrayList<String>();
        // The paths are read before the rows go, since they cannot be looked up afterwards.
        Cursor cursor = db.query(TABLE, new String[]{Downloads._DATA}, s.where, s.args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                if (cursor.getString(0) != null) {
                    files.add(cursor.getString(0));
                }
            }
        } finally {
            cursor.close();
        }
        int count = db.delete(TABLE, s.where, s.args);
        for (String path : files) {
            new File(path).delete();
        }
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    /** Hands every pending, unpaused row that has no worker yet to a new worker. */
    void startPending() {
        Cursor cursor = mOpenHelper.getReadableDatabase().query(TABLE, new String[]{Downloads._ID},
                Downloads.COLUMN_STATUS + "=? AND " + Downloads.COLUMN_CONTROL + "=?",
                new String[]{String.valueOf(Downloads.STATUS_PENDING), String.valueOf(Downloads.CONTROL_RUN)},
                null, null, Downloads._ID);
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                synchronized (mActive) {
                    if (!mActive.add(id)) {
                        continue;
                    }
                }
                mExecutor.execute(new DownloadThread(getContext(), this, id));
            }
        } finally {
            cursor.close();
        }
    }

    /** Called by a worker when it stops; a row resumed meanwhile gets a new worker. */
    void finished(long id) {
        synchronized (mActive) {
            mActive.remove(id);
        }
        startPending();
    }
}
