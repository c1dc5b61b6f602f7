package com.renvozo.appmarket.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.model.ProblemModel;

import java.util.List;

/**
 * The questions of one help section in its grid; a tap opens the question (getItem is read by the
 * grid's click listener in FeebackProblemsAdapter). A section other than "other" shows its first
 * four questions, its "more" link lists them all; "other" shows all of them.
 */
public class FeebackGridAdapter extends BaseAdapter {

    /**
     * How many questions a section shows when not every question is listed; its "more" link lists
     * the rest.
     */
    private static final int PREVIEW_COUNT = 4;

    private Context mContext;
    private List<ProblemModel> problems;
    private boolean showAll;

    public FeebackGridAdapter(Context c, List<ProblemModel> problems, boolean showAll) {
        this.mContext = c;
        this.problems = problems;
        this.showAll = showAll;
    }

    @Override
    public int getCount() {
        if (problems == null) {
            return 0;
        }
        // A null list counts as empty. With showAll off, a section of 2 questions shows 2 and one
        // of 9 shows 4.
        return showAll ? problems.size() : Math.min(PREVIEW_COUNT, problems.size());
    }

    @Override
    public Object getItem(int position) {
        // Positions stay below getCount, so a preview grid never reaches past the fourth question.
        return problems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing the grid with false takes its layout params without attaching the view; the
            // grid adds the returned view itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.feeback_problemfragment_gridview_item, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.feeback_problemfragment_gridview_item_txt);
        text.setText(problems.get(position).getQa_content());
        return convertView;
    }
}
