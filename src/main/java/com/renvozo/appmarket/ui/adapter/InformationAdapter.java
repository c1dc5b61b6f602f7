/*
 * Lists information entries, each showing a category tag, a title and an update time. The tag's
 * text, background and colour are chosen from the entry's type. Tapping a row opens
 * InfoWebViewActivity with the entry's url and game id. The list is held by reference and replaced
 * through reloadDate, which tells the host to redraw.
 */
package com.renvozo.appmarket.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.model.InfoModel;
import com.renvozo.appmarket.ui.InfoWebViewActivity;

import java.util.List;

public class InformationAdapter extends BaseAdapter {

    private List<InfoModel> infoList;
    private Context mContext;

    public InformationAdapter(List<InfoModel> gamelist, Context context) {
        super();
        this.infoList = gamelist;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both report 0 rows.
        return infoList != null && infoList.size() > 0 ? infoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return infoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Swaps the list reference and calls notifyDataSetChanged. getCount and getView then read the
     * new list directly.
     */
    public void reloadDate(List<InfoModel> list) {
        this.infoList = list;
        InformationAdapter.this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Declared final so the click listener below binds to this row's entry.
        final InfoModel infoModel = infoList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.info_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mTvTag = (TextView) convertView.findViewById(R.id.tv_info_item_tag);
            viewHolder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_info_item_title);
            viewHolder.mTvTime = (TextView) convertView.findViewById(R.id.tv_info_item_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Types 1, 2 and 3 each set a tag text with a matching background drawable and text
        // colour. No branch handles any other type value.
        if (infoModel.type == 1) {
            viewHolder.mTvTag.setText("公告");
            viewHolder.mTvTag.setBackgroundResource(R.drawable.info_background_blue);
            viewHolder.mTvTag.setTextColor(mContext.getResources().getColor(R.color.info_blue));
        } else if (infoModel.type == 2) {
            viewHolder.mTvTag.setText("活动");
            viewHolder.mTvTag.setBackgroundResource(R.drawable.info_background_pink);
            viewHolder.mTvTag.setTextColor(mContext.getResources().getColor(R.color.info_pink));
        } else if (infoModel.type == 3) {
            viewHolder.mTvTag.setText("攻略");
            viewHolder.mTvTag.setBackgroundResource(R.drawable.info_background_purple);
            viewHolder.mTvTag.setTextColor(mContext.getResources().getColor(R.color.info_purple));
        }

        viewHolder.mTvTitle.setText(infoModel.title);
        viewHolder.mTvTime.setText(infoModel.update_time);

        // Rebound on each call, so a recycled row opens the entry it now shows. A row without a
        // url does nothing on tap, since TextUtils.isEmpty treats null and "" alike.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(infoModel.url)) {
                    Intent intent = new Intent(mContext, InfoWebViewActivity.class);
                    intent.putExtra("url", infoModel.url);
                    intent.putExtra("gameId", infoModel.gameid);
                    mContext.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView mTvTag;
        TextView mTvTitle;
        TextView mTvTime;
    }
}
