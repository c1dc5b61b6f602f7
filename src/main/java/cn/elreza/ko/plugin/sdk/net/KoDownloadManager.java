package cn.elreza.ko.plugin.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads plug-in files to filePath/fileName, one task at a time on its own thread, and reports to
 * the one listener on the main thread. A file already there is sent with If-Modified-Since: when the
 * server answers 304 it is current (progress 150); otherwise startUpdate() tells that a newer file
 * is being fetched and the progress runs 0..100. A task for a file that is still downloading joins
 * that download (its reports go to the listener set last).
 */
public class KoDownloadManager {

    private static final String TAG = KoDownloadManager.class.getSimpleName();
    /**
     * Lies outside 0..100 so a listener can tell "already current" apart from a finished download,
     * which reports 100.
     */
    public static final int PROGRESS_CURRENT = 150;

    public interface IDownloadListener {
        void changeStatus(Task task);

        void startUpdate();

        void downloadFail(Task task);
    }

    public static class Task {
        public String url;
        public String filePath;
        public String fileName;
        public int progress;

        private Task copy() {
            Task t = new Task();
            t.url = url;
            t.filePath = filePath;
            t.fileName = fileName;
            t.progress = progress;
            return t;
        }
    }

    private static KoDownloadManager sInstance;
    /**
     * One worker thread, so tasks run one after another in the order they were added.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Holds the absolute paths of target files that are queued or downloading. The finally block
     * in addDownloadTask removes each path, so a later task can fetch that file again.
     */
    private final Set<String> mRunning = Collections.synchronizedSet(new HashSet<String>());
    private Handler mHandler;
    /**
     * Written from any thread and read on the main thread inside post's runnable.
     */
    private volatile IDownloadListener mListener;

    private KoDownloadManager() {
    }

    public static synchronized KoDownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new KoDownloadManager();
        }
        return sInstance;
    }

    /**
     * Must run before the first task reports, since post uses mHandler. Only the first call's
     * context is used.
     */
    public void init(Context context) {
        if (mHandler == null) {
            mHandler = new Handler(context.getMainLooper());
        }
    }

    public void setDownloadListener(IDownloadListener listener) {
        mListener = listener;
    }

    public void addDownloadTask(int type, final Task task) {
        final File file = new File(task.filePath, task.fileName);
        // add returns false for a path already queued or running, and the second task is dropped.
        if (!mRunning.add(file.getAbsolutePath())) {
            Log.d(TAG, "addDownloadTask already downloading " + file);
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(task, file);
                } catch (Exception e) {
                    Log.e(TAG, "download " + task.url + " failed: " + e);
                    // Leaves no partial file behind after a failure, whatever step threw.
                    new File(file.getPath() + ".part").delete();
                    post(task, 2);
                } finally {
                    mRunning.remove(file.getAbsolutePath());
                }
            }
        });
    }

    private void download(Task task, File file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(task.url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (file.isFile()) {
                // The existing file's modification time becomes the If-Modified-Since date.
                conn.setIfModifiedSince(file.lastModified());
            }
            int code = conn.getResponseCode();
            // A 304 counts only while the file still exists; otherwise it falls through to the
            // non-200 error.
            if (code == HttpURLConnection.HTTP_NOT_MODIFIED && file.isFile()) {
                task.progress = PROGRESS_CURRENT;
                post(task, 0);
                return;
            }
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            post(task, 1);
            file.getParentFile().mkdirs();
            File part = new File(file.getPath() + ".part");
            // This is -1 when the server sends no length. Progress then stays 0 until the final
            // 100, and the size check below is skipped.
            long total = conn.getContentLength();
            long done = 0;
            task.progress = 0;
            post(task, 0);
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    done += n;
                    // Capped at 99 so that 100 comes only after the rename. Example: total 1000,
                    // done 995 gives 99, and done 1000 also gives 99.
                    int progress = total > 0 ? (int) Math.min(99, done * 100 / total) : 0;
                    // Reports only when the percentage changes, so there are at most about 100
                    // posts per file.
                    if (progress != task.progress) {
                        task.progress = progress;
                        post(task, 0);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // && binds before ||. The file is written to .part and renamed only when complete, so
            // a broken download never replaces the file already there.
            if (total > 0 && done != total || !part.renameTo(file)) {
                throw new IOException("incomplete download " + done + "/" + total);
            }
            task.progress = 100;
            post(task, 0);
        } finally {
            conn.disconnect();
        }
    }

    /**
     * what: 0 = changeStatus, 1 = startUpdate, 2 = downloadFail. The task goes out as a copy, so a
     * listener sees the progress of the moment it was reported.
     */
    private void post(Task task, final int what) {
        // Copied now because the worker keeps changing task.progress after this call.
        final Task t = task.copy();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                IDownloadListener listener = mListener;
                if (listener == null) {
                    return;
                }
                if (what == 0) {
                    listener.changeStatus(t);
                } else if (what == 1) {
                    listener.startUpdate();
                } else {
                    listener.downloadFail(t);
                }
            }
        });
    }
}
