package com.renvozo.appmarket.bookstore.browse;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.renvozo.appmarket.bookstore.bookutils.BookUtils;
import com.renvozo.appmarket.bookstore.bookutils.HistoryUtils;
import com.renvozo.appmarket.bookstore.bookutils.ReadInfo;
import com.selnevel.utils.HttpUtils_2;

import org.json.JSONObject;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads a whole book (the extra "ReadInfo": its id and chapter total), chapter by chapter
 * (300207), into the book's folder, then marks it downloaded. It tells the reader by broadcast:
 * com.mice.bookplugin.download (done), .error, .running (already under way), .exist (downloaded
 * before) or .bookinfonull (no book given).
 */
public class BookLoadService extends Service {
    /**
     * The ids of books being downloaded, shared by every start of the service.
     */
    private static final Set<String> running = new HashSet<String>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final ReadInfo info = intent == null ? null : (ReadInfo) intent.getSerializableExtra("ReadInfo");
        final HistoryUtils history = new HistoryUtils(this);
        // A total of 0 is reported the same as a missing book.
        if (info == null || info.getBookId() == null || info.getTotalCapter() <= 0) {
            send("bookinfonull");
        } else if ("true".equals(history.checkDownLoad(info.getBookId())) && BookUtils.ifexist(info.getBookId())) {
            send("exist");
        } else if (!running.add(info.getBookId())) {
            send("running");
        } else {
            // onStartCommand runs on the main thread, so the network work gets its own thread.
            new Thread() {
                public void run() {
                    boolean ok = download(info);
                    if (ok) {
                        // Set only when every chapter was written.
                        history.updateDownLoadBook(info.getBookId(), "true");
                    }
                    // Removed before the broadcast, so a receiver can start the book again right
                    // away.
                    running.remove(info.getBookId());
                    send(ok ? "download" : "error");
                }
            }.start();
        }
        // If the process is killed, the download is not restarted and the book is not flagged.
        return START_NOT_STICKY;
    }

    private boolean download(ReadInfo info) {
        File dir = BookUtils.bookDir(info.getBookId());
        // Chapters run 1..total and stop at the first failure. Chapters already written stay on
        // disk.
        for (int i = 1; i <= info.getTotalCapter(); i++) {
            JSONObject json = HttpUtils_2.getContant(this, BookUtils.BOOKSTORE_URL, "300207", info.getBookId(), String.valueOf(i));
            if (json == null || json.optInt("status") != 200
                    || !BookUtils.write(new File(dir, i + ".txt"), json.optString("text"))) {
                return false;
            }
        }
        return true;
    }

    private void send(String what) {
        // setPackage keeps the broadcast inside this app.
        sendBroadcast(new Intent("com.mice.bookplugin." + what).setPackage(getPackageName()));
    }
}
