/*
 * Base for the app's activities. Each one registers itself in a shared static stack on create and
 * leaves it on finish or destroy, so quit can finish them all and end the process. On create it
 * hides the title bar and, unless a subclass turns isInit off, tints the status bar. It wires the
 * title bar's left and right buttons to overridable click hooks and offers toasts and one shared
 * progress dialog. It routes logic results to onProcessUiResult while the activity lives, reports
 * pages to analytics, and on resume reloads the app list when the new-install flag is set.
 */
package com.renvozo.appmarket.framework.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.logic.BaseLogic;
import com.renvozo.appmarket.framework.logic.Request;
import com.renvozo.appmarket.framework.logic.Response;
import com.renvozo.appmarket.framework.util.Constants;
import com.renvozo.appmarket.framework.util.FileUtil;
import com.renvozo.appmarket.framework.util.StringUtil;
import com.renvozo.appmarket.framework.util.SystemBarTintManager;
import com.renvozo.appmarket.framework.view.pulltorefresh.PullToRefreshBase;
import com.renvozo.appmarket.logic.MyAccessibilityService;
import com.umeng.analytics.MobclickAgent;

import java.util.Stack;

public abstract class BaseFrameActivity extends FragmentActivity implements
        BaseFragment.FragmentMessageListener {

    /**
     * Holds every live BaseFrameActivity in creation order: onCreate pushes, finish and onDestroy
     * remove (removing an absent one does nothing), and quit swaps it for a fresh stack.
     */
    public static Stack<BaseFrameActivity> sActivityStack = new Stack<>();
    private SystemBarTintManager mTintManager;
    private Toast mToast;
    protected AlertDialog.Builder mLimitDialog = null;
    protected AlertDialog.Builder mVisitorLimitDialog = null;
    protected AlertDialog.Builder mNewVersionDialog = null;
    protected ProgressDialog mWaitingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requested right after super.onCreate, before a subclass can set its content view, since
        // window features must be requested first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        sActivityStack.add(this);
        // Subclasses return false from isInit to keep the default status bar colour.
        if (isInit()) {
            mTintManager = new SystemBarTintManager(this);
            mTintManager.setStatusBarTintEnabled(true);
            mTintManager.setStatusBarTintColor(getResources().getColor(R.color.title_bg));
        }
    }

    protected boolean isInit(){
        return true;
    }

    protected void showWaitingDialog() {
        // Inside a child activity the dialog is attached to the parent. Each call makes a new
        // dialog and stores it in the field shared with showProgressDialog, so a later
        // showProgressDialog reuses it and makes it non-cancelable.
        mWaitingDialog = ProgressDialog.show(isChild() ? getParent() : this, null, getString(R.string.waiting), true);
        mWaitingDialog.setCancelable(true);
    }

    /**
     * Only cancels; the dialog object stays in the field and is reused by the next
     * showProgressDialog.
     */
    protected void cacelWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.cancel();
        }
    }

    protected void showProgressDialog(String msg) {
        // The dialog is built once and reused, so the message and cancel setting are set again on
        // every call; back and outside touches do not close it.
        if (mWaitingDialog == null) {
            mWaitingDialog = new ProgressDialog(this);
            mWaitingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        mWaitingDialog.setCancelable(false);
        mWaitingDialog.setMessage(msg);
        mWaitingDialog.show();
    }
    protected void showProgressDialog() {
        if (mWaitingDialog == null) {
            mWaitingDialog = new ProgressDialog(this);
            mWaitingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        mWaitingDialog.setCancelable(false);
        // Consumes the search key so it has no effect while the dialog shows; every other key
        // passes on as usual.
        mWaitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });
        mWaitingDialog.setMessage(getString(R.string.waiting));
        mWaitingDialog.show();
    }
    protected void quit() {
        Constants.ALREADY_BROWSE_ITEM = false;
        // The stack is swapped before finishing because finish() removes the activity from
        // sActivityStack. With the swap, those removals hit the new, empty stack, and the loop
        // over the old one sees every entry. Without it, for [A, B, C], finishing A would shift B
        // to index 0, and the loop at index 1 would skip B.
        final Stack<BaseFrameActivity> tmpStack = sActivityStack;
        sActivityStack = new Stack<>();
        clearActivityStack(tmpStack);
    }

    @SuppressWarnings("deprecation")
    private void clearActivityStack(Stack<BaseFrameActivity> allActivities) {
        for (int i = 0; i < allActivities.size(); i++) {
            allActivities.get(i).finish();
        }
        allActivities.clear();
        // Once every activity is told to finish, the app's own process is ended, so static state
        // such as the Constants flags starts fresh at the next launch.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void finish() {
        // Removed here as well as in onDestroy, so the activity leaves the stack as soon as it
        // starts finishing.
        sActivityStack.remove(this);
        super.finish();
    }

    /**
     * Empty default so that every subclass passes BaseFragment's attach check; override it to act
     * on fragment messages.
     */
    @Override
    public void handleFragmentMessage(String fragmentTag, int msgType,
                                      Object params) {

    }

    /**
     * The toast is built once per activity and reused, so a new message replaces the one showing.
     * A null or empty message shows nothing, and the text is parsed as HTML in a white font to sit
     * on the black background.
     */
    protected void showToast(String message) {
        if (mToast == null) {
            mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
            if (mToast.getView() != null) { // text toasts have no view from target SDK 30 on
                mToast.getView().setBackgroundColor(getResources().getColor(R.color.black));
                mToast.getView().setPadding(20, 10, 20, 10);
            }
        }
        if (!StringUtil.isNullOrEmpty(message)) {

            String account = "<font color='#FFFFFF'>" + message + "</font>";
            mToast.setText(Html.fromHtml(account));
            mToast.show();
        }
    }


    protected void showToast(int ResId) {
        if (mToast == null) {
            mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
            if (mToast.getView() != null) { // text toasts have no view from target SDK 30 on
                mToast.getView().setBackgroundColor(getResources().getColor(R.color.black));
                mToast.getView().setPadding(20, 10, 20, 10);
            }
        }
        // getString throws Resources.NotFoundException for an id that does not exist.
        String message = getResources().getString(ResId);

        if (!StringUtil.isNullOrEmpty(message)) {

            String account = "<font color='#FFFFFF'>" + message + "</font>";
            mToast.setText(Html.fromHtml(account));
            mToast.show();
        }
    }

    /**
     * Shared by both title buttons and dispatching by view id, so any other view given this
     * listener does nothing.
     */
    private View.OnClickListener mTitleClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.LButton:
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

    /**
     * The default left button goes back by finishing; subclasses override it for other actions.
     */
    protected void onLButtonClick() {
        finish();
    }

    public void onDownlaodDbChange() {
        Log.i("baseFragment", getClass().getSimpleName() + "onDownlaodDbChange");
    }

    protected void onRButtonClick() {

    }

    /**
     * Buttons missing from the layout are skipped; setClickAble turns them back on the same way.
     */
    public void setUnclickAble(){
        View mLButton = findViewById(R.id.LButton);
        View mRButton = findViewById(R.id.RButton);
        if (mLButton != null) {
            mLButton.setEnabled(false);
            mLButton.setClickable(false);
        }
        if (mRButton != null) {
            mRButton.setEnabled(false);
            mRButton.setClickable(false);
        }
    }

    public void setClickAble(){
        View mLButton = findViewById(R.id.LButton);
        View mRButton = findViewById(R.id.RButton);
        if (mLButton != null) {
            mLButton.setEnabled(true);
            mLButton.setClickable(true);
        }
        if (mRButton != null) {
            mRButton.setEnabled(true);
            mRButton.setClickable(true);
        }
    }

    protected ImageButton setLButton(int textRes, int resid) {
        return setLButton(getString(textRes), resid);
    }
    protected ImageButton setLButton(int textRes, int textColor,
                                     int resid) {
        return setLButton(getString(textRes), textColor, resid);
    }

    /**
     * Returns null when the layout has no LButton. With ("", 0) the button is hidden but keeps its
     * space (INVISIBLE). With ("Back", 0) it shows with the click handler and its current image.
     * With "" and a positive drawable id it shows and takes that image. Text only decides whether
     * the button shows.
     */
    protected ImageButton setLButton(String text, int resid) {
        final ImageButton mLButton = (ImageButton) findViewById(R.id.LButton);
        if (mLButton == null) {
            return null;
        }
        if (TextUtils.isEmpty(text) && resid == 0) {
            mLButton.setVisibility(View.INVISIBLE);
        } else {
            mLButton.setVisibility(View.VISIBLE);
            mLButton.setOnClickListener(mTitleClick);
            if (!TextUtils.isEmpty(text)) {

            }
            if (resid > 0) {
                mLButton.setImageResource(resid);
            }
        }
        return mLButton;
    }
    /**
     * Same rules as the two-argument form; text only decides visibility and the image is the only
     * content set.
     */
    protected ImageButton setLButton(String text, int textColor,
                                     int resid) {
        final ImageButton mLButton = (ImageButton) findViewById(R.id.LButton);
        if (mLButton == null) {
            return null;
        }
        if (TextUtils.isEmpty(text) && resid == 0) {
            mLButton.setVisibility(View.INVISIBLE);
        } else {
            mLButton.setVisibility(View.VISIBLE);
            mLButton.setOnClickListener(mTitleClick);
            if (!TextUtils.isEmpty(text)) {
            }
            if (resid > 0) {
                mLButton.setImageResource(resid);
            }
        }
        return mLButton;
    }

    protected ImageButton setRButton(int textRes, int resid) {
        return setRButton(getString(textRes), resid);
    }
    protected ImageButton setRButton(int textRes, int TextColor,
                                     int resid) {
        return setRButton(getString(textRes), TextColor, resid);
    }


    /**
     * Mirror of setLButton for the right button, with the same null return, visibility and image
     * rules.
     */
    protected ImageButton setRButton(String text, int resid) {
        final ImageButton mRButton = (ImageButton) findViewById(R.id.RButton);
        if (mRButton == null) {
            return null;
        }
        if (TextUtils.isEmpty(text) && resid == 0) {
            mRButton.setVisibility(View.INVISIBLE);
        } else {
            mRButton.setVisibility(View.VISIBLE);
            mRButton.setOnClickListener(mTitleClick);
            if (!TextUtils.isEmpty(text)) {
            }
            if (resid > 0) {
                mRButton.setImageResource(resid);
            }
        }
        return mRButton;
    }
    protected ImageButton setRButton(String text, int textColor,
                                     int resid) {
        final ImageButton mRButton = (ImageButton) findViewById(R.id.RButton);
        if (mRButton == null) {
            return null;
        }
        if (TextUtils.isEmpty(text) && resid == 0) {
            mRButton.setVisibility(View.INVISIBLE);
        } else {
            mRButton.setVisibility(View.VISIBLE);
            mRButton.setOnClickListener(mTitleClick);
            if (!TextUtils.isEmpty(text)) {
            }
            if (resid > 0) {
                mRButton.setImageResource(resid);
            }
        }
        return mRButton;
    }

    protected TextView setTitleLabel(int titleRes) {
        return setTitleLabel(getString(titleRes));
    }

    /**
     * An empty title leaves the label's current text; a null return means the layout has no title
     * view.
     */
    protected TextView setTitleLabel(String title) {
        final TextView mTitleLabel = (TextView) findViewById(R.id.title);
        if (mTitleLabel == null) {
            return null;
        }
        setBoldText(mTitleLabel);
        if (!TextUtils.isEmpty(title)) {
            mTitleLabel.setText(title);
        }
        return mTitleLabel;
    }

    /**
     * Called on the title label by setTitleLabel; empty here, so subclasses style the title by
     * overriding it.
     */
    public void setBoldText(TextView textView) {
    }
    private PullToRefreshBase mPullToRefreshView;

    /**
     * Sends the action through the logic; the answer comes to onProcessUiResult on the main
     * thread unless the activity is destroyed.
     */
    protected void processAction(BaseLogic logic, int actionId, Object data) {
        // The request is captured in the callback so onProcessUiResult receives that same request,
        // with its action id, to match the answer to.
        final Request request = new Request(actionId, data);
        logic.process(request, new BaseLogic.ResultListener() {
            @Override
            public void onResult(Response response) {
                // Results arriving after destruction are dropped, so the hook never updates a
                // destroyed activity's views.
                if (!isDestroyed()) {
                    onProcessUiResult(request, response);
                }
            }
        });
    }

    protected void onProcessUiResult(Request request, Response response) {
    }

    /** The list whose refresh handleRefreshComplete ends. */
    protected void setPullToRefreshView(PullToRefreshBase view) {
        mPullToRefreshView = view;
    }

    /** Ends the list's refresh, whether or not the data came (success). */
    protected void handleRefreshComplete(boolean success) {
        if (mPullToRefreshView != null) {
            mPullToRefreshView.onRefreshComplete();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, both keyed by the subclass's simple name so each
        // screen is tracked as its own page.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
        // When the flag is set, the app list is reloaded once and the flag cleared, so later
        // resumes skip the reload; the accessibility service's INVOKE_TYPE is reset to 0 at the
        // same time.
        if(Constants.NEW_GAME_INSTALL){
            FileUtil.reLoadAllApps();
            Constants.NEW_GAME_INSTALL = false;
            MyAccessibilityService.INVOKE_TYPE = 0;
        }

    }

    @Override
    protected void onPause() {
        Log.i("baseActivity", getClass().getSimpleName() + "onResume");

        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.i("baseFragment", getClass().getSimpleName() + "onDestroy");
        // Covers activities destroyed without finish(), such as on a configuration change; if
        // finish already removed it, this does nothing.
        sActivityStack.remove(this);

        super.onDestroy();
    }
}
