/*
 * Renders search results as list rows, each showing an icon, name, rating, play or download count,
 * size and intro, with the download button, other button and progress bar hidden. Rows reuse their
 * child views through a ViewHolder stored as the row's tag, and the row background cycles through
 * five drawables by position. Icons are loaded by the ImageLoader that the caller passes in.
 */
package com.renvozo.appmarket.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.util.StringUtil;
import com.renvozo.appmarket.framework.view.RoundProgressBar;
import com.renvozo.appmarket.logic.ImageLoader;
import com.renvozo.appmarket.model.GameModel;

import java.util.List;

/**
 * 搜索结果列表的游戏适配器
 */
public class SearchGameAdapter extends BaseAdapter {
    /**
     * 游戏对象列表
     */
    private List<GameModel> gameList;
    /**
     * 上下文对象
     */
    private Context mContext;
    /**
     * 图片异步加载器
     */
    private ImageLoader mImageLoder;

    public SearchGameAdapter(List<GameModel> gameList, Context context, ImageLoader imageLoader) {
        // The list reference is kept as given, so changes the caller makes to it show up after
        // notifyDataSetChanged.
        this.gameList = gameList;
        this.mContext = context;
        this.mImageLoder = imageLoader;
    }

    @Override
    public int getCount() {
        // A null or empty list reports zero rows.
        return gameList != null && gameList.size() > 0 ? gameList.size() : 0;
    }

    /**
     * 数据重载，并刷新view
     */
    public void reloadDate(List<GameModel> gameList) {
        // Swaps in the new list and asks the attached list to redraw.
        this.gameList = gameList;
        notifyDataSetChanged();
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
        GameModel game = gameList.get(position);
        ViewHolder viewHolder;
        // The holder is created only for a freshly inflated row and stored as its tag; recycled
        // rows fetch it back instead of calling findViewById again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.game_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.gameIcon = (ImageView) convertView
                    .findViewById(R.id.gameranking_item_icon);
            viewHolder.gameName = (TextView) convertView
                    .findViewById(R.id.gameranking_item_name);
            viewHolder.gameRating = (RatingBar) convertView
                    .findViewById(R.id.gameranking_item_rate);
            viewHolder.gameDownLoadTime = (TextView) convertView
                    .findViewById(R.id.gameranking_item_downloadtimes);
            viewHolder.gameSize = (TextView) convertView
                    .findViewById(R.id.gameranking_item_size);
            viewHolder.downloadBtn = (Button) convertView
                    .findViewById(R.id.gameranking_item_downloadBtn);
            viewHolder.otherBtn = (Button) convertView.findViewById(R.id.gameranking_item_otherBtn);
            viewHolder.gameDescription = (TextView) convertView.findViewById(R.id.gameranking_item_des);
            viewHolder.progressBar = (RoundProgressBar) convertView.findViewById(R.id.gameranking_item_progressBar);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 设置item背景图片，5个一个循环
        int itemId = position % 5;
        switch (itemId) {
            case 0:
                convertView.findViewById(R.id.gameranking_item_Layout).setBackgroundResource(
                        R.drawable.game_item_bg2);
                break;
            case 1:
                convertView.findViewById(R.id.gameranking_item_Layout).setBackgroundResource(
                        R.drawable.game_item_bg3);
                break;
            case 2:
                convertView.findViewById(R.id.gameranking_item_Layout).setBackgroundResource(
                        R.drawable.game_item_bg4);
                break;
            case 3:
                convertView.findViewById(R.id.gameranking_item_Layout).setBackgroundResource(
                        R.drawable.game_item_bg5);
                break;
            case 4:
                convertView.findViewById(R.id.gameranking_item_Layout).setBackgroundResource(
                        R.drawable.game_item_bg1);
                break;

        }
        // These views are hidden on every bind, so every row, recycled or new, shows none of them.
        viewHolder.downloadBtn.setVisibility(View.GONE);
        viewHolder.otherBtn.setVisibility(View.GONE);
        viewHolder.progressBar.setVisibility(View.GONE);
        // 设置游戏图标
        mImageLoder.loadImage(viewHolder.gameIcon, game.getIcon());
        // 设置下载次数，超过四位时以万为单位
        String downloadTimes = game.getDownloadcount();
        // Counts longer than four digits are shown in units of ten thousand with one decimal
        // digit. For example, "123456" becomes "12" + "." + "3", then the suffix. A suffix for
        // ish5game 0 uses download wording, and any other value uses player wording.
        if (!StringUtil.isNullOrEmpty(downloadTimes) && downloadTimes.length() > 4) {
            downloadTimes = downloadTimes.substring(0,
                    downloadTimes.length() - 4)
                    + "."
                    + downloadTimes.substring(
                    downloadTimes.length() - 4,
                    downloadTimes.length()
                            - 3)
                    + (game.getIsh5game() == 0 ? "万次下载" : "万人在玩");
        } else if (!StringUtil.isNullOrEmpty(downloadTimes)) {
            // Counts of up to four digits are shown unchanged, and a null or empty count is shown
            // as 0.
            downloadTimes = downloadTimes
                    + (game.getIsh5game() == 0 ? "次下载" : "人在玩");
        } else {
            downloadTimes = "0"
                    + (game.getIsh5game() == 0 ? "次下载" : "人在玩");
        }
        viewHolder.gameDownLoadTime.setText(downloadTimes);
        viewHolder.gameSize.setText(game.getSize());
        // Size is hidden for ish5game 1 or 2 and made visible otherwise, which restores it on a
        // recycled row that had hidden it.
        if (game.getIsh5game() == 1 || game.getIsh5game() == 2) {
            viewHolder.gameSize.setVisibility(View.GONE);
        } else {
            viewHolder.gameSize.setVisibility(View.VISIBLE);
        }
        // 设置游戏名字
        viewHolder.gameName.setText(game.getName());
        viewHolder.gameRating.setRating(game.getLevel());
        // 简介为空时显示描述
        viewHolder.gameDescription.setText(StringUtil.isNullOrEmpty(game
                .getIntro()) ? game.getDescription() : game
                .getIntro());
        return convertView;
    }

    /**
     * listview适配器优化，item容器
     */
    class ViewHolder {
        /**
         * 图标
         */
        ImageView gameIcon;
        /**
         * 游戏名称
         */
        TextView gameName;
        /**
         * 评分
         */
        RatingBar gameRating;
        /**
         * 下载次数
         */
        TextView gameDownLoadTime;
        /**
         * 大小
         */
        TextView gameSize;
        /**
         * 下载按钮
         */
        Button downloadBtn;
        // 其他按钮，列表中隐藏
        Button otherBtn;
        // 游戏描述或简介
        TextView gameDescription;
        // 下载进度条
        RoundProgressBar progressBar;
    }
}
