/*
 * Shows gift-bag entries, each row with a game icon, a name, a highlighted gift count, a gift name
 * and an action button. The list is held by reference and swapped through reloadDate, which asks
 * the host view to redraw. The button label and click path depend on ish5game. When ish5game is 0,
 * the shared MarketApp.downloadManger is asked for the game's status and may start a download. In
 * every case PackageInfoActivity then opens with a GameModel built from the entry's ids.
 */
package com.renvozo.appmarket.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.logic.PicassoUtil;
import com.renvozo.appmarket.logic.download.DownloadManager;
import com.renvozo.appmarket.model.GameModel;
import com.renvozo.appmarket.model.GiftBagModel;
import com.renvozo.appmarket.ui.PackageInfoActivity;

import java.util.List;

public class GiftBagAdapter extends BaseAdapter {

    private List<GiftBagModel> bagModelList;
    private Context mContext;

    public GiftBagAdapter(List<GiftBagModel> bagModelList, Context context) {
        super();
        this.bagModelList = bagModelList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // Returns 0 for a null list, so getView and getItem are called only with positions inside
        // a non-null list.
        return bagModelList != null && bagModelList.size() > 0 ? bagModelList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return bagModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so the host redraws its rows
     * from the new data. Passing null makes the list empty.
     */
    public void reloadDate(List<GiftBagModel> list) {
        this.bagModelList = list;
        GiftBagAdapter.this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The model is read before the holder and kept final, so the click listener below captures
        // this row's entry.
        final GiftBagModel giftBagModel = bagModelList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.package_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.gameRankingLayout = (LinearLayout) convertView.findViewById(R.id.package_item_Layout);
            viewHolder.gameIcon = (ImageView) convertView.findViewById(R.id.package_item_icon);
            viewHolder.gameName = (TextView) convertView.findViewById(R.id.package_item_name);
            viewHolder.gameDownLoadTime = (TextView) convertView.findViewById(R.id.package_item_total);
            viewHolder.otherBtn = (Button) convertView.findViewById(R.id.package_item_reciveBtn);
            viewHolder.gameDescription = (TextView) convertView.findViewById(R.id.package_item_des);
            viewHolder.giftIcon = (ImageView) convertView.findViewById(R.id.package_item_giftIcon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Backgrounds repeat every five rows. Position 7 gives 7 % 5 = 2 and uses game_item_bg4,
        // while position 4 uses game_item_bg1. Every row sets one, so a recycled view never keeps
        // an old background.
        switch (position % 5) {
            case 0:
                viewHolder.gameRankingLayout.setBackgroundResource(R.drawable.game_item_bg2);
                break;
            case 1:
                viewHolder.gameRankingLayout.setBackgroundResource(R.drawable.game_item_bg3);
                break;
            case 2:
                viewHolder.gameRankingLayout.setBackgroundResource(R.drawable.game_item_bg4);
                break;
            case 3:
                viewHolder.gameRankingLayout.setBackgroundResource(R.drawable.game_item_bg5);
                break;
            case 4:
                viewHolder.gameRankingLayout.setBackgroundResource(R.drawable.game_item_bg1);
                break;
        }

        PicassoUtil.loadImageDefaultIcon(mContext, giftBagModel.icon, viewHolder.gameIcon);
        viewHolder.gameName.setText(giftBagModel.name);
        viewHolder.otherBtn.setText(giftBagModel.ish5game == 0 ? R.string.giftfragment_package_recive : R.string.giftfragment_package_recive_h5);
        // The count is built as HTML so that only the number is shown in the font colour. For
        // example, a total of 12 becomes the label followed by 12 in that colour.
        viewHolder.gameDownLoadTime.setText(Html.fromHtml(mContext.getString(R.string.gift_fragment_gift_count) + "<font color='#feffae'>" + giftBagModel.giftbag_total + "</font>"));
        viewHolder.gameDescription.setText(giftBagModel.giftbag_name);

        viewHolder.otherBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (giftBagModel.ish5game == 0) {
                    // The status is computed from the scheme, version and download url. A download
                    // starts only when the status is none or needUpdate, and any other status
                    // skips it.
                    DownloadManager.GameStatus status = MarketApp.downloadManger.getGameStatus(giftBagModel.urlscheme, giftBagModel.ver, giftBagModel.downloadurl);
                    if (status == DownloadManager.GameStatus.none || status == DownloadManager.GameStatus.needUpdate) {
                        //下载游戏
                        MarketApp.downloadManger.startDownload(giftBagModel.downloadurl, giftBagModel.name, giftBagModel.icon, giftBagModel.urlscheme, giftBagModel.ver, giftBagModel.gameid, mContext, giftBagModel.showlist_id, giftBagModel.isdetails);
                    }
                }


                // This runs whether or not a download started, and for H5 games too. Only gameid,
                // showlist_id and isdetails are copied into the GameModel extra.
                Intent intent = new Intent(mContext, PackageInfoActivity.class);
                GameModel gameModel = new GameModel();
                gameModel.setGameid(giftBagModel.gameid);
                gameModel.setShowlist_id(giftBagModel.showlist_id);
                gameModel.setIsdetails(giftBagModel.isdetails);
                intent.putExtra("gameModel", gameModel);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        LinearLayout gameRankingLayout;
        ImageView gameIcon;
        TextView gameName;
        TextView gameDownLoadTime;
        TextView gameDescription;
        Button otherBtn;
        ImageView giftIcon;
    }
}
