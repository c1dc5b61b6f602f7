package com.renvozo.appmarket.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.GenericsCallback;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.ui.BaseFragment;
import com.renvozo.appmarket.framework.view.ptr.PtrClassicFrameLayoutForListView;
import com.renvozo.appmarket.framework.view.ptr.PtrDefaultHandler2;
import com.renvozo.appmarket.framework.view.ptr.PtrFrameLayout;
import com.renvozo.appmarket.model.NormalTaskResult;
import com.renvozo.appmarket.ui.adapter.EarnCoinAdapter;

import java.util.Map;

import okhttp3.Call;

/**
 * The game tab of CoinTaskActivity: the game tasks (2009 task_type "2"), each row with the game's
 * download button (EarnCoinAdapter); the host passes on download changes (onDownlaodDbChange)
 * while this tab shows, which redraws the buttons.
 */
public class GameTaskFragment extends BaseFragment {

    /**
     * Inflated once and kept, so the list, adapter and pull handler survive the tab's view being
     * torn down and rebuilt.
     */
    private View mHomeView = null;
    private ListView listView;
    private PtrClassicFrameLayoutForListView pfListView;
    private View noTask;
    private EarnCoinAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mHomeView == null) {
            mHomeView = inflater.inflate(R.layout.coin_fragement_layout, null);
            listView = (ListView) mHomeView.findViewById(R.id.plv_online_item);
            noTask = mHomeView.findViewById(R.id.no_task_text);
            pfListView = (PtrClassicFrameLayoutForListView) mHomeView.findViewById(R.id.rotate_header_list_view_frame);
            pfListView.setLastUpdateTimeRelateObject(this);
            // Pull-to-refresh only; onLoadMoreBegin just ends the gesture at once.
            pfListView.setMode(PtrFrameLayout.Mode.REFRESH);
            pfListView.setPtrHandler(new PtrDefaultHandler2() {
                @Override
                public void onLoadMoreBegin(PtrFrameLayout frame) {
                    pfListView.refreshComplete();
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    initData();
                }
            });
        }
        // A kept view may still hang on its old parent, and adding a view that has a parent
        // throws, so it is detached first.
        ViewGroup parent = (ViewGroup) mHomeView.getParent();
        if (parent != null) {
            parent.removeView(mHomeView);
        }
        return mHomeView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so tasks finished on another screen show as done on return.
        initData();
    }

    private void initData() {
        OkHttpUtils.get().addParams("task_type", "2").actionId(2009).build()
                .execute(new GenericsCallback<NormalTaskResult>() {
                    @Override
                    public void onError(Call call, Exception e, int actionId, Map<String, String> params) {
                        // Ends the pull animation whether the request came from a pull or from
                        // onResume.
                        if (pfListView.isRefreshing()) {
                            pfListView.refreshComplete();
                        }
                        if (isVisible()) {
                            showToast(getString(R.string.request_faild));
                        }
                    }

                    @Override
                    public void onResponse(NormalTaskResult response, int actionId, Map<String, String> params) {
                        if (pfListView.isRefreshing()) {
                            pfListView.refreshComplete();
                        }
                        // A null activity means the fragment was detached while the request ran;
                        // the adapter needs a context.
                        if (response == null || getActivity() == null) {
                            return;
                        }
                        if (response.getStatus() != 200) {
                            showToast(response.getMsg());
                            return;
                        }
                        // The first reply creates the adapter; later replies swap its list.
                        if (adapter == null) {
                            adapter = new EarnCoinAdapter(getActivity(), response.getData());
                            listView.setAdapter(adapter);
                        } else {
                            adapter.reloadData(response.getData());
                        }
                        // The placeholder follows the row count; a null data list counts as empty.
                        noTask.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                });
    }

    /**
     * Called by the host on download changes; before the first reply there is no adapter and
     * nothing to redraw.
     */
    public void onDownlaodDbChange() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
