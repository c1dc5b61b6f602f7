package com.renvozo.appmarket.bookstore.browse;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvozo.appmarket.bookstore.bookutils.MenuInfo;

/** The chapter list of MenuPageActivity: one row per chapter, in chapter order. */
public class MenuItemAdapter extends BaseAdapter {
    private final Context mContext;
    private final SparseArray<MenuInfo> mMenu;

    public MenuItemAdapter(Context context, SparseArray<MenuInfo> menu) {
        mContext = context;
        mMenu = menu;
    }

    @Override
    public int getCount() {
        return mMenu.size();
    }

    @Override
    public Object getItem(int position) {
        return mMenu.valueAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the chapter's key in the array, not its row. SparseArray keeps keys ascending,
        // so rows follow key order, not insertion order.
        return mMenu.keyAt(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // simple_list_item_1 has a TextView as its root, which the cast below relies on.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(mMenu.valueAt(position).getChaptername());
        return convertView;
    }
}
