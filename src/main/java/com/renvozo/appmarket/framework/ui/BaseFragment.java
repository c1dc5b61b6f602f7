/*
 * Base for the app's fragments. On attach it keeps the host activity as a message listener, and on
 * resume and pause it starts and ends an analytics page named after the subclass. It also gives
 * subclasses toast, waiting-dialog, scroll and refresh helpers. Actions go to a logic object
 * through processAction and come back to onProcessUiResult only while the fragment is still added.
 */
package com.renvozo.appmarket.framework.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.logic.BaseLogic;
import com.renvozo.appmarket.framework.logic.Request;
import com.renvozo.appmarket.framework.logic.Response;
import com.renvozo.appmarket.framework.util.StringUtil;
import com.renvozo.appmarket.framework.view.pulltorefresh.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment {

	private FragmentMessageListener mFragmentMessageListener;
	
	/**
	 * Created on the first showToast and reused, so a new message replaces the text of the one on
	 * screen instead of queuing another toast.
	 */
	private Toast mToast;

    private ListView listview;

    protected ProgressDialog mWaitingDialog = null;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The cast is the check: a host that does not implement the listener fails here, with a
		// message naming it. Activities extending BaseFrameActivity pass, since it implements the
		// listener with an empty handler.
		try {
			this.mFragmentMessageListener = (FragmentMessageListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement FragmentMessageListener");
		}
	}
	
	@Override
	public void onResume() {
		Log.i("baseFragment", getClass().getSimpleName() + "onResume");
		MobclickAgent.onPageStart(getClass().getSimpleName());
		super.onResume();
		
	}
	@Override
	public void onPause() {
		Log.i("baseFragment", getClass().getSimpleName() + "onPause");
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		super.onPause();
		
	}
	
	/**
	 * The fragment's tag goes along so one host can tell which fragment sent the message; it is
	 * null for a fragment added without a tag.
	 */
	protected void sendMessageToActivity(int msgType, Object param) {
		if (mFragmentMessageListener != null) {
			mFragmentMessageListener.handleFragmentMessage(getTag(), msgType,
					param);
		}
	}

	public void refreshData(Object msg) {
		
    }
	
	protected void showToast(String message) {
        if (mToast == null) {
            mToast = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);
            if (mToast.getView() != null) { // text toasts have no view from target SDK 30 on
                mToast.getView().setBackgroundColor(getResources().getColor(R.color.black));
                mToast.getView().setPadding(20, 10, 20, 10);
            }
        }
        // A null or empty message shows nothing, though the toast is still built first.
        if (!StringUtil.isNullOrEmpty(message)) {

            // The text is wrapped in a white font tag and parsed as HTML, so it reads white on the
            // black background set above.
            String account = "<font color='#FFFFFF'>" + message + "</font>";
            mToast.setText(Html.fromHtml(account));
            mToast.show();
        }
    }

    protected void showToast(int ResId) {
        if (mToast == null) {
            mToast = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);
            if (mToast.getView() != null) { // text toasts have no view from target SDK 30 on
                mToast.getView().setBackgroundColor(getResources().getColor(R.color.black));
                mToast.getView().setPadding(20, 10, 20, 10);
            }
        }
        String message = getResources().getString(ResId);

        if (!StringUtil.isNullOrEmpty(message)) {

            String account = "<font color='#FFFFFF'>" + message + "</font>";
            mToast.setText(Html.fromHtml(account));
            mToast.show();
        }
    }

    protected void showWaitingDialog() {
        // Inside a child activity the dialog goes to the parent, which owns the window. Each call
        // builds a new dialog and overwrites the field, so only the latest one can be closed by
        // cacelWaitingDialog.
        mWaitingDialog = ProgressDialog.show(getActivity().isChild() ? getActivity().getParent() : getActivity(), null, getString(R.string.waiting), true);
        mWaitingDialog.setCancelable(true);
    }

    protected void cacelWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.cancel();
            mWaitingDialog.dismiss();
        }
    }

    public void setListViewPos() {
        if (listview != null) {
            // smoothScrollToPosition exists from API 8 on; older versions jump straight to the top
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                listview.smoothScrollToPosition(0);
            } else {
                listview.setSelection(0);
            }
        }
    }


    private PullToRefreshBase mPullToRefreshView;

    /**
     * Sends the action through the logic; the answer comes to onProcessUiResult on the main
     * thread while the fragment is still added.
     */
    protected void processAction(BaseLogic logic, int actionId, Object data) {
        final Request request = new Request(actionId, data);
        logic.process(request, new BaseLogic.ResultListener() {
            @Override
            public void onResult(Response response) {
                // Results that arrive after the fragment is detached are dropped, so the hook
                // never runs without an activity.
                if (isAdded()) {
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

	public interface FragmentMessageListener {
		public void handleFragmentMessage(String fragmentTag, int msgType, Object params);
	}
}
