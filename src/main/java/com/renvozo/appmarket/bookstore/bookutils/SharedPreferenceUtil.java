package com.renvozo.appmarket.bookstore.bookutils;

import android.content.Context;
import android.content.SharedPreferences;

/** The reader's own settings (book_begin, book_readed_page). */
public class SharedPreferenceUtil {
    private static SharedPreferenceUtil instance;
    private final SharedPreferences sp;

    private SharedPreferenceUtil(Context context) {
        // Kept in "book_reader", apart from the positions HistoryUtils keeps in "book_history".
        sp = context.getApplicationContext().getSharedPreferences("book_reader", Context.MODE_PRIVATE);
    }

    /**
     * Holds only the application context, so no Activity is kept by the singleton.
     */
    public static synchronized SharedPreferenceUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferenceUtil(context);
        }
        return instance;
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }
}
