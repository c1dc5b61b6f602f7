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
 * The desktop screen's "my games" grid: one cell per game the user played, then one last "more"
 * cell (DesktopActivity opens the main screen from it).
 */
public class DesktopMyGameAdapter extends BaseAdapter {

    private List<GameModel> gameList;
    private Context mContext;

    public DesktopMyGameAdapter(List<GameModel> gameList, Context context) {
        this.gameList = gameList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // One extra cell for "more", so the grid shows it even with no games: 3 games give 4
        // cells.
        return (gameList == null ? 0 : gameList.size()) + 1;
    }

    @Override
    public Object getItem(int position) {
        // The last position holds no game and yields null.
        return position < getCount() - 1 ? gameList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.desktop_mygame_gridview_item, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.game_pic);
        TextView name = (TextView) convertView.findViewById(R.id.game_name);
        // The last cell is "more"; because cells are recycled, a former game cell gets its icon
        // and text replaced here.
        if (position == getCount() - 1) {
            icon.setImageResource(R.drawable.desktop_plus);
            name.setText(R.string.gift_fragment_more);
        } else {
            GameModel game = gameList.get(position);
            PicassoUtil.loadImageDefaultIcon(mContext, game.getIcon(), icon);
            name.setText(game.getName());
        }
        return convertView;
    }
}
