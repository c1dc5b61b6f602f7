/*
 * Fills a grid of online mini games, each cell showing the game's icon and name. Tapping a cell
 * hands that game and the context to MarketUtil.openSelfH5Game. Views are cached in a holder
 * stored in the cell's tag, so child lookups happen once per inflated cell.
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
import com.renvozo.appmarket.framework.util.MarketUtil;
import com.renvozo.appmarket.logic.PicassoUtil;
import com.renvozo.appmarket.model.GameModel;

import java.util.List;

public class OnlineMiniGameAdapter extends BaseAdapter {

    private List<GameModel> gameList;
    private Context mContext;

    public OnlineMiniGameAdapter(List<GameModel> gamelist, Context context) {
        super();
        this.gameList = gamelist;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null or empty list reports no cells, so getView only indexes positions held in
        // gameList.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.online_minigame_gv_item, null);
            viewHolder = new ViewHolder();
            viewHolder.gameIcon = (ImageView) convertView.findViewById(R.id.iv_minigame_item_icon);
            viewHolder.gameName = (TextView) convertView.findViewById(R.id.tv_minigame_item_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Captured as final by the listener below. The listener is replaced on every bind, so a
        // recycled cell opens the game now at its position, not the one it showed before.
        final GameModel game = gameList.get(position);
        PicassoUtil.loadImageDefaultIcon(mContext, game.getIcon(), viewHolder.gameIcon);
        viewHolder.gameName.setText(game.getName());

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MarketUtil.openSelfH5Game(game, mContext);
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView gameIcon;
        TextView gameName;
    }
}
