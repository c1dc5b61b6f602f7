package com.renvozo.appmarket.bookstore.bookutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Each book's reading position, kept as "chapter|page|begin" (begin: where the page starts in the
 * chapter's text), and whether the whole book was downloaded ("true"/"false", "" when never said).
 */
public class HistoryUtils {
    /**
     * The prefix keeps the download flag apart from the position, which is stored under the bare
     * book id.
     */
    private static final String DOWN = "down_";
    private final SharedPreferences sp;

    public HistoryUtils(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("book_history", Context.MODE_PRIVATE);
    }

    /** "chapter|page|begin", or "" for a book not read yet. */
    public String getHistory(String bookId) {
        return sp.getString(bookId, "");
    }

    /** The first record of a book; downLoad is kept only when the book has no download state yet. */
    public void addHistory(String bookId, int chapter, int page, int begin, String downLoad) {
        // Example: chapter 3, page 2 and begin 1840 are stored as "3|2|1840".
        SharedPreferences.Editor editor = sp.edit().putString(bookId, chapter + "|" + page + "|" + begin);
        // A first record never overwrites a "true" already set by BookLoadService.
        if (!sp.contains(DOWN + bookId)) {
            editor.putString(DOWN + bookId, downLoad);
        }
        editor.apply();
    }

    public void updateHistory(String bookId, int chapter, int page, int begin) {
        sp.edit().putString(bookId, chapter + "|" + page + "|" + begin).apply();
    }

    public String checkDownLoad(String bookId) {
        return sp.getString(DOWN + bookId, "");
    }

    public void updateDownLoadBook(String bookId, String downLoad) {
        sp.edit().putString(DOWN + bookId, downLoad).apply();
    }
}
