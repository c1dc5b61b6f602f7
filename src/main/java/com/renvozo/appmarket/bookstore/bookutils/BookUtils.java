package com.renvozo.appmarket.bookstore.bookutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.bookstore.BookInfo;
import com.renvozo.appmarket.bookstore.CacheManager;
import com.selnevel.utils.HttpUtils_2;
import com.selnevel.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The reader's files and lookups: a downloaded book is one file per chapter under
 * files/books/&lt;book_id&gt;/&lt;chapter&gt;.txt; a chapter read online is kept in files/books/temp.txt.
 */
public class BookUtils {
    public static final String BOOKSTORE_URL = "http://api.bookstore.example/dataapi.php?";
    /** The mode of a chapter fetched online: it is read from its first page. */
    public static final String ONLINEMODE = "0";

    public interface CopyBookCallBack {
        void loadResult(boolean result);
    }

    static File booksDir() {
        return new File(MarketApp.getContext().getFilesDir(), "books");
    }

    /** The folder of a downloaded book. */
    public static File bookDir(String bookId) {
        return new File(booksDir(), bookId);
    }

    /** The file a chapter is read from: its downloaded file, or the online chapter's "temp". */
    public static File chapterFile(ReadInfo info) {
        // Every online chapter shares temp.txt, so only the latest one fetched can be read.
        if ("temp".equals(info.getBookPath())) {
            return new File(booksDir(), "temp.txt");
        }
        return new File(bookDir(info.getBookId()), info.getBookPath() + ".txt");
    }

    /** The book's chapters by index (300203); empty when the list can't be had. */
    public static SparseArray<MenuInfo> loadMenu(Context context, String bookId) {
        SparseArray<MenuInfo> menu = new SparseArray<MenuInfo>();
        try {
            // Blocking network call, which must run off the main thread. bookId goes into the
            // query as it is.
            JSONObject json = new JSONObject(HttpUtils_2.GetJson(BOOKSTORE_URL + "protocol=300203&book_id=" + bookId));
            JSONArray data = json.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject o = data.getJSONObject(i);
                // A non-numeric chapter_index throws; the chapters read so far are still returned.
                int index = Integer.parseInt(o.getString("chapter_index"));
                // Keyed by index, so a repeated index keeps the last entry.
                menu.put(index, new MenuInfo(bookId, index, o.optString("chapter_name")));
            }
        } catch (Exception e) {
            LogUtil.e("BookUtils", "loadMenu " + bookId + ": " + e);
        }
        return menu;
    }

    public static Point getWindowSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /** Keeps a chapter fetched online as the one to read. */
    public static boolean onLineTemp(Context context, String text, int chapter) {
        return write(new File(booksDir(), "temp.txt"), text);
    }

    public static boolean write(File file, String text) {
        // Creates books/ or the book's folder on the first write.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // UTF-8, the charset BookPageFactory reads chapters with.
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            LogUtil.e("BookUtils", "write " + file + ": " + e);
            return false;
        }
    }

    /** True when the book was downloaded. */
    public static boolean ifexist(String bookId) {
        // listFiles returns null when the folder does not exist.
        File[] files = bookDir(bookId).listFiles();
        return files != null && files.length > 0;
    }

    /** Answers whether the downloaded book holds the chapters from chapter to total. */
    public static void copyBooks(Context context, String bookId, String chapter, int total, CopyBookCallBack callBack) {
        boolean ok = true;
        // Example: chapter "3" and total 5 check 3.txt, 4.txt and 5.txt. A chapter above total
        // checks nothing and answers true. A non-numeric chapter throws before the callback runs.
        for (int i = Integer.parseInt(chapter); i <= total; i++) {
            ok &= new File(bookDir(bookId), i + ".txt").isFile();
        }
        // The callback runs at once on the caller's thread.
        callBack.loadResult(ok);
    }

    /** The cover of a book whose details were seen (their cache), for its home-screen icon. */
    public static String getShortCutIcon(Context context, String bookId) {
        Object info = CacheManager.readObject(context, "cache_book_details_" + bookId);
        // This is null when the details were never cached.
        return info instanceof BookInfo ? ((BookInfo) info).getBook_img() : null;
    }

    public static Bitmap getBitmapFromURL(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = conn.getInputStream();
            // decodeStream returns null when the reply is not an image.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            LogUtil.e("BookUtils", "icon " + url + ": " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
