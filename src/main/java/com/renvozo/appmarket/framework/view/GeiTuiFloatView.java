/*
 * Adds a full-screen overlay window to the window manager as soon as this view is built, holding
 * an inflated layout with two images, and keeps its content hidden until show() is called. A tap
 * on either image posts a message to mTimerHandler, and both messages end in destroy(), which
 * hides the content and detaches the window. hide() and show() only toggle the inflated child, so
 * the window stays attached between them, and after destroy() show() has no window to appear in.
 */
package com.renvozo.appmarket.framework.view;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvozo.appmarket.R;

import java.util.List;

public class GeiTuiFloatView extends FrameLayout {

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWmParams;
    private Context mContext;
    private View mRootFloatView;
    private ImageView mIvFloatGift;
    private ImageView mIvFloatClose;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Codes posted by the click listeners: SHOW comes from the gift image and HIDE from the close
     * image, and in handleMessage both lead to teardown.
     */
    private final int HANDLER_TYPE_SHOW = 98;
    private final int HANDLER_TYPE_HIDE = 99;


    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs this view.
     */
    final Handler mTimerHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == HANDLER_TYPE_HIDE)
            {
                destroy();
            }
            else if (msg.what == HANDLER_TYPE_SHOW)
            {
                // destroy() calls hide() again itself, so this branch ends in the same state as
                // the HIDE branch.
                hide();
                destroy();
            }

            super.handleMessage(msg);
        }
    };

    public GeiTuiFloatView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context)
    {
        mContext = context;
        mWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Screen size is read once here; onConfigurationChanged only calls super, so these values
        // are not refreshed on rotation.
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        mWmParams = new WindowManager.LayoutParams();

        // The window type is chosen once by SDK level: toast type on 19 and above, phone type
        // below.
        if (Build.VERSION.SDK_INT >= 19)
        {
            mWmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        else
        {
            mWmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        mWmParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input focus stays with the window beneath.
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWmParams.gravity = Gravity.FILL;

        mWmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWmParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        // The content is added before attaching and hidden right after, so the window exists from
        // construction but shows nothing until show() is called.
        addView(createView(context));
        mWindowManager.addView(this, mWmParams);
        hide();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private View createView(Context context)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the layout root's own params are dropped and the frame's
        // default params apply when it is added.
        mRootFloatView = inflater.inflate(R.layout.activity_float_view, null);
        mIvFloatGift = (ImageView) mRootFloatView.findViewById(R.id.iv_gt_float_gift);
        mIvFloatClose = (ImageView) mRootFloatView.findViewById(R.id.iv_gt_float_close);
        mIvFloatGift.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                mTimerHandler.sendEmptyMessage(HANDLER_TYPE_SHOW);
            }
        });

        mIvFloatClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                mTimerHandler.sendEmptyMessage(HANDLER_TYPE_HIDE);
            }
        });
        return mRootFloatView;
    }

    private void removeFloatView()
    {
        try
        {
            // mRootFloatView is set during construction, so this check passes once createView has
            // run; an exception from removeView, such as on a second destroy(), is caught and
            // ignored.
            if (mRootFloatView != null)
            {
                // this view, not its child, is the one attached to the window manager
                mWindowManager.removeView(this);
            }
        }
        catch (Exception e)
        {
        }
    }

    public void hide()
    {
        if (mRootFloatView != null)
        {
            mRootFloatView.setVisibility(View.GONE);
        }
    }

    public void show()
    {
        if (mRootFloatView != null)
        {
            mRootFloatView.setVisibility(View.VISIBLE);
        }
    }

    public void destroy()
    {
        // The content is hidden first and the window is detached after it.
        hide();
        removeFloatView();
        try
        {
            mTimerHandler.removeMessages(1);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Scans the running processes for one whose name equals the package name and whose importance
     * is foreground; a null process list or no match gives false.
     */
    private boolean isAppOnForeground(Context context)
    {
        boolean result = false;
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
        {
            return result;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
        {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
            {
                result = true;
                break;
            }
        }
        return result;
    }
}
