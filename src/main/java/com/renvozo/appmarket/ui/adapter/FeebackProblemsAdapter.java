/*
 * Builds a fixed list of five help sections, each row holding a title, an optional icon and
 * divider line, a grid of questions and a "more" link. getView chooses the section from the row
 * position and hands the matching question list from the shared ProblemsResult to a new
 * FeebackGridAdapter. Rows 0 to 3 pass false as its third argument, and the last row passes true.
 * Tapping a grid cell opens QuestionDetailActivity with that question's qa_id. Tapping "more"
 * opens ProblemsListActivity with a numeric qa_type for the section.
 */
package com.renvozo.appmarket.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.view.MyGridView;
import com.renvozo.appmarket.logic.PicassoUtil;
import com.renvozo.appmarket.model.ProblemModel;
import com.renvozo.appmarket.model.ProblemsResult;
import com.renvozo.appmarket.ui.ProblemsListActivity;
import com.renvozo.appmarket.ui.QuestionDetailActivity;

public class FeebackProblemsAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Source of all five question lists. It is set once in the constructor and read again by
     * getView and getQAId on every call.
     */
    private ProblemsResult problemsResult;

    public FeebackProblemsAdapter(Context c,ProblemsResult problemsResult) {
        this.mContext = c;
        this.problemsResult=problemsResult;
    }

    @Override
    public int getCount() {
        // The row count is fixed at five, one per case of the switch in getView, no matter how
        // many questions ProblemsResult holds.
        return 5;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Child views are looked up only when a row is first inflated. A recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.feeback_problemsfragment_item, null);
            viewHolder = new ViewHolder();
            viewHolder.imageIcon = (ImageView) convertView.findViewById(R.id.feeback_problems_item_icon);
            viewHolder.imageLine = (ImageView) convertView.findViewById(R.id.feeback_problems_item_line);
            viewHolder.more = (TextView) convertView.findViewById(R.id.feeback_problems_item_more);
            viewHolder.title = (TextView) convertView.findViewById(R.id.feeback_problems_item_title);
            viewHolder.gridView = (MyGridView) convertView.findViewById(R.id.feeback_problems_item_gridview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The listener is set again on every bind, so a recycled grid never keeps the handler of
        // another row. The inner position is the cell index within the grid, not the row index.
        // The clicked item comes from the grid's own adapter and is cast to ProblemModel.
        viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProblemModel problemModel = (ProblemModel) parent.getAdapter().getItem(position);
                Intent intent = new Intent(mContext, QuestionDetailActivity.class);
                intent.putExtra("qa_id", problemModel.getQa_id());
                mContext.startActivity(intent);
            }
        });

        // Each case sets icon and divider visibility itself, because a recycled row may come from
        // row 4, which hides both.
        switch (position) {
            case 0:
                viewHolder.imageIcon.setVisibility(View.VISIBLE);
                viewHolder.imageLine.setVisibility(View.VISIBLE);
                viewHolder.title.setText("充值");
                viewHolder.gridView.setAdapter(new FeebackGridAdapter(mContext,problemsResult.getPay_qa(),false));
                PicassoUtil.loadImageWithoutIcon(mContext, R.drawable.feeback_chongzhi, viewHolder.imageIcon);
                break;
            case 1:
                viewHolder.imageIcon.setVisibility(View.VISIBLE);
                viewHolder.imageLine.setVisibility(View.VISIBLE);
                viewHolder.title.setText("登陆");
                viewHolder.gridView.setAdapter(new FeebackGridAdapter(mContext,problemsResult.getLogin_qa(),false));
                PicassoUtil.loadImageWithoutIcon(mContext, R.drawable.feeback_login, viewHolder.imageIcon);
                break;
            case 2:
                viewHolder.imageIcon.setVisibility(View.VISIBLE);
                viewHolder.imageLine.setVisibility(View.VISIBLE);
                viewHolder.title.setText("账号");
                viewHolder.gridView.setAdapter(new FeebackGridAdapter(mContext,problemsResult.getAccount_qa(),false));
                PicassoUtil.loadImageWithoutIcon(mContext, R.drawable.feeback_lock, viewHolder.imageIcon);
                break;
            case 3:
                viewHolder.imageIcon.setVisibility(View.VISIBLE);
                viewHolder.imageLine.setVisibility(View.VISIBLE);
                viewHolder.title.setText("金币");
                viewHolder.gridView.setAdapter(new FeebackGridAdapter(mContext,problemsResult.getGold_qa(),false));
                PicassoUtil.loadImageWithoutIcon(mContext, R.drawable.feeback_coin, viewHolder.imageIcon);
                break;
            // The last section hides the icon and divider and loads no icon image. It is the only
            // section that passes true to FeebackGridAdapter.
            case 4:
                viewHolder.imageIcon.setVisibility(View.GONE);
                viewHolder.imageLine.setVisibility(View.GONE);
                viewHolder.gridView.setAdapter(new FeebackGridAdapter(mContext,problemsResult.getOther_qa(),true));
                viewHolder.title.setText("其他问题");
                break;

        }
        // Worked values: "more" on row 1 sends qa_type 3, on row 3 sends 5, and on row 4 sends 1.
        View.OnClickListener clickListener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext, ProblemsListActivity.class);
                // the last section ("other") is type 1, the rest are position + 2
                intent.putExtra("qa_type", position == 4 ? 1 : position + 2);
                mContext.startActivity(intent);
            }
        };
        viewHolder.more.setOnClickListener(clickListener);
        return convertView;
    }

    /**
     * Resolves the qa_id of cell itemindex in the section at row position, using the same section
     * order as getView. Any position other than 0 to 3 falls to the "other" list. An itemindex
     * outside that list's bounds throws from List.get.
     */
    private String getQAId(int position,int itemindex)
    {
        String id_=null;
        switch (position) {
            case 0:
                id_=problemsResult.getPay_qa().get(itemindex).getQa_id();
                break;
            case 1:
                id_=problemsResult.getLogin_qa().get(itemindex).getQa_id();
                break;
            case 2:
                id_=problemsResult.getAccount_qa().get(itemindex).getQa_id();
                break;
            case 3:
                id_=problemsResult.getGold_qa().get(itemindex).getQa_id();
                break;
            default:
                id_=problemsResult.getOther_qa().get(itemindex).getQa_id();
                break;

        }
        return id_;
    }

    /**
     * Caches the child views of one row, so findViewById runs only once per inflated view.
     */
    class ViewHolder {
        ImageView imageIcon;
        TextView title;
        ImageView imageLine;
        TextView more;
        MyGridView gridView;
    }

}
