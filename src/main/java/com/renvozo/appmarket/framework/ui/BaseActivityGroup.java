/*
 * Base for screens that host child activities. It adds a shared registry of live instances, a
 * waiting dialog, a reused styled toast, and helpers for a title bar with a left button, a right
 * button and title text. Each instance joins the static stack in onCreate and leaves it in finish
 * or onDestroy. The title-bar helpers look up views by fixed ids and do nothing when the layout
 * lacks them, so they must run after the content view is set. Both buttons route clicks through
 * one listener to onLButtonClick and onRButtonClick, which subclasses override.
 */
package com.renvozo.appmarket.framework.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.util.StringUtil;

import java.util.Stack;

public abstract class BaseActivityGroup extends ActivityGroup {

    /**
     * Holds only the latest dialog from showWaitingDialog, and cacelWaitingDialog acts on this
     * one.
     */
    protected ProgressDialog mWaitingDialog = null;
    /**
     * Created lazily by the first showToast and then reused, so a new message replaces the shown
     * text instead of queuing another toast.
     */
    private Toast mToast;
    /**
     * Static and shared by every subclass; entries are added in onCreate and removed in finish or
     * onDestroy.
     */
    private static Stack<Activity> sActivityStack = new Stack<Activity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sActivityStack.add(this);
        if (!isInit()) {
        }
    }

    protected boolean isInit() {
        return true;
    }

    protected void showWaitingDialog() {
        // A child embedded in an ActivityGroup is drawn inside its parent's window, so in that
        // case the dialog is built on the parent.
        mWaitingDialog = ProgressDialog.show(isChild() ? getParent() : this,
                null, getString(R.string.waiting), true);
        // Cancelable, so the back key can dismiss the dialog before cacelWaitingDialog is called.
        mWaitingDialog.setCancelable(true);
    }

    protected void cacelWaitingDialog() {
        // The null and isShowing checks let this be called when no dialog was shown or when it was
        // already dismissed.
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.cancel();
        }
    }

    protected void quit() {
    }

    private void clearActivityStack(Stack<Activity> sActivityStack) {
        for (int i = 0; i < sActivityStack.size(); i++) {
            sActivityStack.get(i).finish();
        }
    }

    @Override
    public void finish() {
        sActivityStack.remove(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Removed here as well because an activity can be destroyed without finish being called. A
        // second remove of an absent entry does nothing.
        sActivityStack.remove(this);
        super.onDestroy();
    }

    protected void showToast(String info) {
        if (mToast == null) {
            mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
            // The black background and the white font wrapper below keep the text readable
            // whatever the default toast style is.
            mToast.getView().setBackgroundColor(getResources().getColor(R.color.black));
            mToast.getView().setPadding(20, 10, 20, 10);
        }
        // A null or empty message shows nothing, though the toast has already been created.
        if (!StringUtil.isNullOrEmpty(info)) {
            String meg = "<font color='#FFFFFF'>" + info + "</font>";
            mToast.setText(Html.fromHtml(meg));
            mToast.show();
        }
    }

    protected void showToast(int resId) {
        if (mToast == null) {
            mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
            mToast.getView().setBackgroundColor(getResources().getColor(R.color.black));
            mToast.getView().setPadding(20, 10, 20, 10);
        }
        // Resolves the string resource, then follows the same rules as showToast(String).
        String info = getResources().getString(resId);
        if (!StringUtil.isNullOrEmpty(info)) {
            String meg = "<font color='#FFFFFF'>" + info + "</font>";
            mToast.setText(Html.fromHtml(meg));
            mToast.show();
        }
    }

    protected void onLButtonClick() {
        this.finish();
    }

    protected void onRButtonClick() {

    }

    private OnClickListener mTitleClick = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // One listener serves both title buttons and dispatches on the clicked view's id.
            switch (v.getId()) {
                case R.id.LButton:// 左侧按钮
                    onLButtonClick();
                    break;
                case R.id.RButton:
                    onRButtonClick();
                    break;
                default:
                    break;
            }
        }
    };

    protected void setLButton(int textId, int resId) {
        setLButton(getString(textId), resId);
    }

    protected void setLButton(int textId, int textColor, int resId) {
        setLButton(getString(textId), textColor, resId);
    }


    protected void setLButton(String text, int resId) {
        ImageButton button = (ImageButton) findViewById(R.id.LButton);
        if (button != null) {
            // The button is hidden only when both text and icon are absent, and INVISIBLE keeps
            // its layout space. Text is only tested here, since an ImageButton displays none.
            if (TextUtils.isEmpty(text) && resId == 0) {
                button.setVisibility(View.INVISIBLE);
            } else {
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(mTitleClick);
                // A resId of 0 or less keeps the current background; for example,
                // setLButton("Back", 0) shows the button with its layout background.
                if (resId > 0) {
                    button.setBackgroundResource(resId);
                }
            }
        }
    }

    /**
     * Behaves like setLButton(String, int) in every case.
     */
    protected void setLButton(String text, int textColor, int resId) {
        ImageButton button = (ImageButton) findViewById(R.id.LButton);
        if (button != null) {
            if (TextUtils.isEmpty(text) && resId == 0) {
                button.setVisibility(View.INVISIBLE);
            } else {
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(mTitleClick);
                if (resId > 0) {
                    button.setBackgroundResource(resId);
                }
            }
        }
    }

    protected void setRButton(int textId, int resId) {
        setRButton(getString(textId), resId);
    }

    protected void setRButton(int textId, int TextColor, int resId) {
        setRButton(getString(textId), TextColor, resId);
    }

    protected void setRButton(String text, int resId) {
        Button button = (Button) findViewById(R.id.RButton);
        if (button != null) {
            // For example, setRButton("", 0) hides the button, while setRButton("Save", 0) shows
            // it with the text Save and its layout background.
            if (TextUtils.isEmpty(text) && resId == 0) {
                button.setVisibility(View.INVISIBLE);
            } else {
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(mTitleClick);
                if (!TextUtils.isEmpty(text)) {
                    button.setText(text);
                }
                if (resId > 0) {
                    button.setBackgroundResource(resId);
                }
            }
        }
    }

    protected void setRButton(String text, int textColor, int resId) {
        Button button = (Button) findViewById(R.id.RButton);
        if (button != null) {
            if (TextUtils.isEmpty(text) && resId == 0) {
                button.setVisibility(View.INVISIBLE);
            } else {
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(mTitleClick);
                if (!TextUtils.isEmpty(text)) {
                    button.setText(text);
                }
                // textColor is a color resource id resolved through getColor; a value of 0 leaves
                // the current text color.
                if (textColor > 0) {
                    button.setTextColor(getResources().getColor(textColor));
                }
                if (resId > 0) {
                    button.setBackgroundResource(resId);
                }
            }
        }
    }

    protected void setTitleLabel(int resId) {
        setTitleLabel(getString(resId));
    }

    protected void setTitleLabel(String title) {

        TextView tv = (TextView) findViewById(R.id.title);
        // An empty or null title leaves the previous text in place.
        if (tv != null && !TextUtils.isEmpty(title)) {
            tv.setText(title);
        }
    }
}
