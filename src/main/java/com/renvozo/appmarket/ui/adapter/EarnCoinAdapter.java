package com.renvozo.appmarket.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.util.FileUtil;
import com.renvozo.appmarket.logic.PicassoUtil;
import com.renvozo.appmarket.logic.download.DownloadManager;
import com.renvozo.appmarket.logic.download.DownloadManager.GameStatus;
import com.renvozo.appmarket.model.NormalTaskModel;

import java.util.List;

/**
 * The coin task rows (coin_task_layout_item): icon, name, description, the coins it pays and its
 * button. A task of the normal list is opened by a tap on its row (NormalTaskFragment), so its
 * button only tells done from to do; a game task (one with a download_url) has the game's
 * download button: download or update, pause and continue, install, open.
 */
public class EarnCoinAdapter extends BaseAdapter {

    private Context mContext;
    private List<NormalTaskModel> list;

    public EarnCoinAdapter(Context context, List<NormalTaskModel> list) {
        this.mContext = context;
        this.list = list;
    }

    /**
     * Replaces the list instead of merging; a null list shows no rows.
     */
    public void reloadData(List<NormalTaskModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.coin_task_layout_item, parent, false);
        }
        NormalTaskModel task = list.get(position);
        PicassoUtil.loadImage(mContext, task.getTask_icon(), (ImageView) convertView.findViewById(R.id.coin_tasklist_item_icon),
                R.drawable.icon_default);
        ((TextView) convertView.findViewById(R.id.coin_tasklist_item_title)).setText(task.getTask_name());
        ((TextView) convertView.findViewById(R.id.coin_tasklist_item_des)).setText(task.getTask_desc());
        ((TextView) convertView.findViewById(R.id.coin_tasklist_item_coin)).setText("+" + task.getGold());
        Button button = (Button) convertView.findViewById(R.id.coin_tasklist_item_Btn);
        // Rows are recycled, so a normal task's button must not keep a game task's old listener.
        button.setOnClickListener(null);
        // Not clickable or focusable, so a tap reaches the row's item click. setOnClickListener in
        // setGameButton makes a game button clickable again.
        button.setClickable(false);
        button.setFocusable(false);
        if (task.isDone()) {
            button.setEnabled(false);
            button.setText(R.string.coin_task_finished);
        } else if (task.getDownload_url() == null || task.getDownload_url().length() == 0) {
            button.setEnabled(true);
            button.setText(R.string.coin_task_notfinish);
        } else {
            button.setEnabled(true);
            setGameButton(button, task);
        }
        return convertView;
    }

    private void setGameButton(Button button, final NormalTaskModel task) {
        GameStatus status = GameStatus.none;
        // If the lookup throws before status is set, it stays none, which shows the download
        // label.
        try {
            status = MarketApp.downloadManger.getGameStatus(task.getUrlscheme(), task.getVer(), task.getDownload_url());
            // a waiting or paused download is answered with its progress; its running status tells which
            int running = MarketApp.downloadManger.getRunningStatus(task.getDownload_url());
            if (running == DownloadManager.STATUS_PAUSED) {
                status = GameStatus.loadPause;
            } else if (running == DownloadManager.STATUS_PENDING) {
                status = GameStatus.loading;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (status) {
            case installed:
                button.setText(R.string.manage_open);
                break;
            case loaded:
                button.setText(R.string.manage_install);
                break;
            case loadPause:
                button.setText(R.string.download_continue);
                break;
            case loading:
                button.setText(R.string.download_wait);
                break;
            case needUpdate:
                button.setText("更新");
                break;
            case none:
            case noOrder:
            case Ordered:
                button.setText("下载");
                break;
            default:
                // progeress_0..progeress_100: the ordinal is the percent
                button.setText(status.ordinal() + "%");
                break;
        }
        // The tap acts on the status at bind time; notifyDataSetChanged below rebinds the row with
        // the new one.
        final GameStatus current = status;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = task.getDownload_url();
                switch (current) {
                    case installed:
                        FileUtil.openApp(task.getUrlscheme(), String.valueOf(task.getTask_id()));
                        break;
                    case loaded:
                        FileUtil.installAppByUrl(url);
                        break;
                    case loadPause:
                        MarketApp.downloadManger.resumeDownload(url);
                        break;
                    // Taps are ignored while a download is waiting.
                    case loading:
                        break;
                    case none:
                    case needUpdate:
                    case noOrder:
                    case Ordered:
                        MarketApp.downloadManger.startDownload(url, task.getTask_name(), task.getTask_icon(),
                                task.getUrlscheme(), task.getVer(), String.valueOf(task.getTask_id()), mContext,
                                task.getShowlist_id(), 0);
                        break;
                    // A percentage status means the download is running, so a tap pauses it.
                    default:
                        MarketApp.downloadManger.pauseDownload(url);
                        break;
                }
                // Redraws so that the button shows the state the tap led to.
                notifyDataSetChanged();
            }
        });
    }
}
