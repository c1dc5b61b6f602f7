package com.renvozo.appmarket.framework.laya;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.minovan.iexternalinterface.ILoadingView;

/**
 * 游戏插件加载界面：进度条和百分比，插件下载时由插件管理器更新
 */
public class LoadingView extends LinearLayout implements ILoadingView {

    private ProgressBar progressBar;
    private TextView progressText;

    public LoadingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.BLACK);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // With a maximum of 100, the bar's value reads directly as a percentage.
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        progressText = new TextView(context);
        progressText.setTextColor(Color.WHITE);
        progressText.setGravity(Gravity.CENTER);
        addView(progressText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // A new view starts at "0%".
        setLoadingExtra(0);
    }

    /**
     * 显示加载进度
     * @param progress 0-100
     */
    public void setLoadingExtra(int progress) {
        progressBar.setProgress(progress);
        progressText.setText(progress + "%");
    }

    @Override
    public void LoadingStart(String name) {
        setLoadingExtra(0);
    }

    /**
     * 下载线程调用，在界面线程更新
     */
    @Override
    public void LoadingProgress(String name, final float progress) {
        post(new Runnable() {
            @Override
            public void run() {
                // The download reports a fraction from 0 to 1. It is truncated to whole percent,
                // so 0.456 shows 45%. It is posted because this is called off the UI thread.
                setLoadingExtra((int) (progress * 100));
            }
        });
    }

    @Override
    public void LoadingFinish(String name) {
        setLoadingExtra(100);
    }
}
