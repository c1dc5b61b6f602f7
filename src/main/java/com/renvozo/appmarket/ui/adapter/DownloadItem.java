package com.renvozo.appmarket.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.util.FileUtil;
import com.renvozo.appmarket.logic.PicassoUtil;
import com.renvozo.appmarket.logic.download.DownloadManager;

/**
 * One row of the task list (task_list_item_content): a running download with its progress and a
 * pause/continue toggle, or a finished one with an install or open button.
 */
public class DownloadItem extends LinearLayout {

    /** The task screen: told when a row is paused (checked) or continued, and when a list runs empty. */
    public interface DownloadSelectListener {
        /**
         * isChecked true asks to pause the download, false to continue it.
         */
        void onDownloadSelectionChanged(long id, boolean isChecked);

        void onDownloadAllfinish(boolean isfinish, boolean isloadingAdapter);
    }

    private ImageView mIcon;
    private TextView mName;
    private View mProgressLayout;
    private ProgressBar mProgress;
    private TextView mProgressText;
    private TextView mWaitWifiText;
    private CheckBox mPause;
    private Button mOpen;

    public DownloadItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIcon = (ImageView) findViewById(R.id.task_list_item_icon);
        mName = (TextView) findViewById(R.id.task_list_item_name);
        mProgressLayout = findViewById(R.id.task_list_item_progress_layout);
        mProgress = (ProgressBar) findViewById(R.id.task_list_item_progress);
        mProgressText = (TextView) findViewById(R.id.task_list_item_progress_text);
        mWaitWifiText = (TextView) findViewById(R.id.task_list_item_wait_wifi_text);
        mPause = (CheckBox) findViewById(R.id.task_list_item_pause);
        mOpen = (Button) findViewById(R.id.task_list_item_open);
    }

    /** Shows the cursor's row (a query of the download manager). */
    void bind(Cursor cursor, boolean loading, final DownloadSelectListener listener) {
        final long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        String description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
        // Comma-split fields: [0] the icon URL, [1] and [2] the arguments for getGameStatus, [3]
        // the second argument of openApp. A null description gives no fields.
        final String[] info = description == null ? new String[0] : description.split(",");
        int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
        final long total = cursor.getLong(cursor.getColumnIndexOrThrow("total_size"));
        long current = cursor.getLong(cursor.getColumnIndexOrThrow("bytes_so_far"));

        // Only the text before the first '&' is shown: "Game&x" shows "Game".
        mName.setText(title == null ? "" : title.split("&")[0]);
        PicassoUtil.loadImageDefaultIcon(getContext(), info.length > 0 ? info[0] : null, mIcon);
        if (loading) {
            mOpen.setVisibility(View.GONE);
            mProgressLayout.setVisibility(View.VISIBLE);
            mPause.setVisibility(View.VISIBLE);
            // A download waiting for Wi-Fi shows a note; its progress still shows.
            boolean wifi = cursor.getInt(cursor.getColumnIndexOrThrow("reason")) == DownloadManager.PAUSED_QUEUED_FOR_WIFI;
            mWaitWifiText.setVisibility(wifi ? View.VISIBLE : View.GONE);
            // A zero or unknown total shows 0. The multiply is done in long, so 512 of 2048 bytes
            // gives 25 with no overflow.
            int percent = total > 0 ? (int) (current * 100 / total) : 0;
            mProgress.setProgress(percent);
            if (status == DownloadManager.STATUS_PENDING) {
                mProgressText.setText(R.string.download_wait);
            } else if (status == DownloadManager.STATUS_PAUSED) {
                mProgressText.setText(getContext().getString(R.string.manage_paused) + " " + percent + "%");
            } else {
                mProgressText.setText(percent + "%");
            }
            boolean paused = status == DownloadManager.STATUS_PAUSED;
            // The listener is removed before setChecked, so rebinding a recycled row does not
            // report a pause or continue the user never made.
            mPause.setOnCheckedChangeListener(null);
            mPause.setChecked(paused);
            mPause.setText(paused ? R.string.download_continue : R.string.download_pause);
            mPause.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (listener != null) {
                        listener.onDownloadSelectionChanged(id, isChecked);
                    }
                }
            });
        } else {
            mProgressLayout.setVisibility(View.GONE);
            mWaitWifiText.setVisibility(View.GONE);
            mPause.setVisibility(View.GONE);
            mOpen.setVisibility(View.VISIBLE);
            final String localUri = cursor.getString(cursor.getColumnIndexOrThrow("local_uri"));
            String url = cursor.getString(cursor.getColumnIndexOrThrow("uri"));
            // Needs all four fields; with fewer the button offers install.
            final boolean installed = info.length > 3 && MarketApp.downloadManger.getGameStatus(info[1], info[2], url)
                    == DownloadManager.GameStatus.installed;
            mOpen.setText(installed ? R.string.manage_open : R.string.manage_install);
            mOpen.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (installed) {
                        // Reached only when installed, which required all four fields.
                        FileUtil.openApp(info[1], info[3]);
                    } else {
                        FileUtil.installApp(localUri, id, total);
                    }
                }
            });
        }
    }
}
