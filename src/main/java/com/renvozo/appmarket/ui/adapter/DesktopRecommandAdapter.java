package com.renvozo.appmarket.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.logic.PicassoUtil;
import com.renvozo.appmarket.model.GameModel;

import java.util.List;

/**
 * The desktop screen's recommended grid: one cell (icon and name) per game of the current page.
 */
public class DesktopRecommandAdapter extends BaseAdapter {

    private List<GameModel> gameList;
    private Context mContext;

    /**
     * The list is kept as given, so the caller's later changes show on the next redraw.
     */
    public DesktopRecommandAdapter(List<GameModel> gameList, Context context) {
        this.gameList = gameList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid, so getItem and getView are never reached with it.
        return gameList == null ? 0 : gameList.size();
    }

    @Override
    public Object getItem(int position) {
        return gameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are recycled; the icon and name are set again on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.desktop_recommand__gridview_item, parent, false);
        }
        GameModel game = gameList.get(position);
        PicassoUtil.loadImageDefaultIcon(mContext, game.getIcon(), (ImageView) convertView.findViewById(R.id.game_pic));
        ((TextView) convertView.findViewById(R.id.game_name)).setText(game.getName());
        return convertView;
    }
}
