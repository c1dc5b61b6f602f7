package com.renvozo.appmarket.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.renvozo.appmarket.R;

/**
 * The task screen's list of running (loading) or finished downloads over a download-manager
 * cursor; it follows the provider's changes and tells the screen when the list runs empty.
 */
public class DownloadAdapter extends CursorAdapter {

    private final DownloadItem.DownloadSelectListener mListener;
    private final boolean mLoading;

    @SuppressWarnings("deprecation")
    public DownloadAdapter(Context context, Cursor cursor, DownloadItem.DownloadSelectListener listener, boolean loading) {
        // With autoRequery true, the cursor is queried again when the provider changes, which
        // fires onChanged below.
        super(context, cursor, true);
        mListener = listener;
        mLoading = loading;
        // Both a change and an invalidation report, so the screen sees every time the count
        // reaches zero.
        registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                reportEmpty();
            }

            @Override
            public void onInvalidated() {
                reportEmpty();
            }
        });
        // Reports once for the first cursor; the observer fires only on later changes.
        reportEmpty();
    }

    private void reportEmpty() {
        if (mListener != null) {
            mListener.onDownloadAllfinish(getCount() == 0, mLoading);
        }
    }

    /** Reads the downloads again (the screen comes back). */
    @SuppressWarnings("deprecation")
    public void reloadDate() {
        Cursor cursor = getCursor();
        // requery on a closed cursor fails, so a missing or closed cursor is skipped.
        if (cursor != null && !cursor.isClosed()) {
            cursor.requery();
        }
        notifyDataSetChanged();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.task_list_item_content, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((DownloadItem) view).bind(cursor, mLoading, mListener);
    }
}
