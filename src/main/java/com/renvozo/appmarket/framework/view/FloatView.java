package com.renvozo.appmarket.framework.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.renvozo.appmarket.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * The floating button over an H5 game: a logo that can be dragged along the screen edge and that
 * opens a menu (quit, feedback, refresh, share to four platforms, add to the desktop). Each menu
 * item is passed to the IFloatListener and closes the menu.
 */
public class FloatView extends FrameLayout implements View.OnClickListener {

    public interface IFloatListener {
        void onRefresh();

        void onLogout();

        void onFeedback();

        void onShare(SHARE_MEDIA shareMedia);

        void onCreateDesk();
    }

    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mWmParams = new WindowManager.LayoutParams();
    private final View mLogo;
    private final View mMenu;
    private final int mTouchSlop;
    private IFloatListener mListener;
    private boolean mAdded;
    private float mDownX;
    private float mDownY;
    private int mDownWinX;
    private int mDownWinY;
    private boolean mDragged;

    public FloatView(Context context) {
        super(context);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        View root = LayoutInflater.from(context).inflate(R.layout.activity_flow_view, this);
        mLogo = root.findViewById(R.id.wd_iv_float_logo);
        mMenu = root.findViewById(R.id.wd_ll_float_menu);
        int[] items = {R.id.flow_function_quit, R.id.flow_function_feedback, R.id.flow_function_refresh,
                R.id.flow_share_friends, R.id.flow_share_wechat, R.id.flow_share_qq, R.id.flow_share_qzone,
                R.id.flow_more};
        for (int id : items) {
            root.findViewById(id).setOnClickListener(this);
        }
        mLogo.setOnClickListener(this);
        mMenu.setVisibility(GONE);

        mWmParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        mWmParams.format = PixelFormat.RGBA_8888;
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.x = 0;
        mWmParams.y = context.getResources().getDisplayMetrics().heightPixels / 3;
    }

    public void setFloatListener(IFloatListener listener) {
        mListener = listener;
    }

    /** Puts the logo on screen (the menu stays closed). */
    public void show() {
        if (!mAdded) {
            mWindowManager.addView(this, mWmParams);
            mAdded = true;
        }
        setVisibility(VISIBLE);
    }

    public void hide() {
        hideMenu();
        setVisibility(GONE);
    }

    /** Takes the view off the screen for good. */
    public void destroy() {
        hide();
        if (mAdded) {
            mWindowManager.removeView(this);
            mAdded = false;
        }
    }

    public void hideMenu() {
        mMenu.setVisibility(GONE);
    }

    public boolean isShowMenuView() {
        return mMenu.getVisibility() == VISIBLE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // a drag anywhere on the float moves it; a tap goes on to the logo or the menu item
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getRawX();
            mDownY = ev.getRawY();
            mDownWinX = mWmParams.x;
            mDownWinY = mWmParams.y;
            mDragged = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragged
                && Math.hypot(ev.getRawX() - mDownX, ev.getRawY() - mDownY) > mTouchSlop) {
            mDragged = true;
        }
        return mDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mAdded) {
            mWmParams.x = mDownWinX + (int) (ev.getRawX() - mDownX);
            mWmParams.y = mDownWinY + (int) (ev.getRawY() - mDownY);
            mWindowManager.updateViewLayout(this, mWmParams);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.wd_iv_float_logo) {
            mMenu.setVisibility(isShowMenuView() ? GONE : VISIBLE);
            return;
        }
        hideMenu();
        if (mListener == null) {
            return;
        }
        if (id == R.id.flow_function_quit) {
            mListener.onLogout();
        } else if (id == R.id.flow_function_feedback) {
            mListener.onFeedback();
        } else if (id == R.id.flow_function_refresh) {
            mListener.onRefresh();
        } else if (id == R.id.flow_share_friends) {
            mListener.onShare(SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (id == R.id.flow_share_wechat) {
            mListener.onShare(SHARE_MEDIA.WEIXIN);
        } else if (id == R.id.flow_share_qq) {
            mListener.onShare(SHARE_MEDIA.QQ);
        } else if (id == R.id.flow_share_qzone) {
            mListener.onShare(SHARE_MEDIA.QZONE);
        } else if (id == R.id.flow_more) {
            mListener.onCreateDesk();
        }
    }
}
