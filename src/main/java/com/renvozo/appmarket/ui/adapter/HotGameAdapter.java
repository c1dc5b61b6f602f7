/*
 * Binds a grid of hot-search games, each cell showing a name and, for the first three positions,
 * an icon. Cells reuse cached views through the holder. Each bind resets icon visibility and name
 * colour, so a recycled cell never keeps the styling of its earlier position. No click handling is
 * set in this adapter.
 */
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

public class HotGameAdapter extends BaseAdapter {

    private List<GameModel> gameList;
    private Context mContext;

    public HotGameAdapter(List<GameModel> gamelist, Context context) {
        super();
        this.gameList = gamelist;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a position in a missing list.
        return gameList != null ? gameList.size() : 0;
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
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_hot_gridview_item, null);
            viewHolder = new ViewHolder();
            viewHolder.gameIcon = (ImageView) convertView.findViewById(R.id.hotsearch_item_gameicon);
            viewHolder.gameName = (TextView) convertView.findViewById(R.id.hotsearch_item_gamename);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final GameModel game = gameList.get(position);
        // only the top three entries show an icon and the highlight colour
        if (position > 2) {
            viewHolder.gameIcon.setVisibility(View.GONE);
            viewHolder.gameName.setTextColor(mContext.getResources().getColor(R.color.search_color_13));
        } else {
            viewHolder.gameIcon.setVisibility(View.VISIBLE);
            viewHolder.gameName.setTextColor(mContext.getResources().getColor(R.color.title_bg));
        }
        // The icon image is loaded at every position, including those where the icon view is
        // hidden.
        PicassoUtil.loadImageDefaultIcon(mContext, game.getIcon(), viewHolder.gameIcon);
        viewHolder.gameName.setText(game.getName());
        return convertView;
    }

    class ViewHolder {
        ImageView gameIcon;
        TextView gameName;
    }
}
