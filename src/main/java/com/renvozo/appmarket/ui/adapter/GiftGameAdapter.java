package com.renvozo.appmarket.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.util.StringUtil;
import com.renvozo.appmarket.logic.PicassoUtil;
import com.renvozo.appmarket.model.GameModel;

import java.util.List;

/**
 * Cards of the gift tab's and the activity list's games: picture, a tag for activities, albums and
 * books (ish5game 3, 4, 5), name and intro. Taps are handled by the list's owner.
 */
public class GiftGameAdapter extends BaseAdapter {
    private List<GameModel> gameList;
    private Context mContext;

    public GiftGameAdapter(List<GameModel> gameList, Context mContext) {
        this.gameList = gameList;
        this.mContext = mContext;
    }

    /**
     * Replaces the list and redraws. A null list shows nothing, since getCount treats it as empty.
     */
    public void reloadDate(List<GameModel> gameList) {
        this.gameList = gameList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gift_game_item, parent, false);
        }
        GameModel game = gameList.get(position);
        TextView tag = (TextView) convertView.findViewById(R.id.gameranking_activity_item_tag);
        int type = game.getIsh5game();
        // Visibility is set on every bind because convertView may be a recycled card; without
        // this, a game would keep an earlier card's tag.
        tag.setVisibility(type >= 3 && type <= 5 ? View.VISIBLE : View.GONE);
        // Text is set only for types 3 to 5; any stale text on other types stays hidden by GONE.
        if (type == 3) {
            tag.setText(R.string.list_acitivty);
        } else if (type == 4) {
            tag.setText(R.string.list_albums);
        } else if (type == 5) {
            tag.setText(R.string.list_book);
        }
        ((TextView) convertView.findViewById(R.id.gameranking_activity_item_name)).setText(game.getName());
        ((TextView) convertView.findViewById(R.id.gameranking_activity_item_des)).setText(
                StringUtil.isNullOrEmpty(game.getIntro()) ? game.getDescription() : game.getIntro());
        // The picture falls back to the icon when img is null or empty, then to defalt_albums. The
        // line above does the same for intro and description.
        PicassoUtil.loadImage(mContext, TextUtils.isEmpty(game.getImg()) ? game.getIcon() : game.getImg(),
                (ImageView) convertView.findViewById(R.id.gameranking_activity_item_icon), R.drawable.defalt_albums);
        return convertView;
    }
}
