/*
 * Lists the normal coin-earning tasks (task_type 1, action 2009) and routes a tap on an unfinished
 * task to the screen or action that completes it. onCreateView inflates the layout once and reuses
 * it afterwards. Both onResume and a pull-down call initData, and a successful response replaces
 * normalTaskList and refreshes the adapter. The sign-in dialog reports back through updateSign,
 * which reloads the list. accountModel, taken from the fragment arguments, decides what the
 * account tasks do.
 */
package com.renvozo.appmarket.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.GenericsCallback;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.ui.BaseFragment;
import com.renvozo.appmarket.framework.util.FileUtil;
import com.renvozo.appmarket.framework.util.MarketUtil;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.framework.view.ptr.PtrClassicFrameLayoutForListView;
import com.renvozo.appmarket.framework.view.ptr.PtrDefaultHandler2;
import com.renvozo.appmarket.framework.view.ptr.PtrFrameLayout;
import com.renvozo.appmarket.model.AccountModel;
import com.renvozo.appmarket.model.NormalTaskModel;
import com.renvozo.appmarket.model.NormalTaskResult;
import com.renvozo.appmarket.ui.adapter.EarnCoinAdapter;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class NormalTaskFragment extends BaseFragment implements AdapterView.OnItemClickListener, SignActivity.DialogListener {

    private EarnCoinAdapter adapter;

    private View mHomeView = null;

    ListView listView;
    PtrClassicFrameLayoutForListView pfListView;

    private List<NormalTaskModel> normalTaskList;

    private SignActivity signActivity;

    private AccountModel accountModel;//账户相关信息


    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so initView and its listeners run
        // only once per fragment instance.
        if (mHomeView == null) {
            mHomeView = inflater.inflate(R.layout.coin_fragement_layout, null);
            initView();
        }

        //缓存的mView需要判断是否已经被加过parent, 如果有parent需要从parent删除，要不然会发生这个mView已经有parent的错误。
        ViewGroup parent = (ViewGroup) mHomeView.getParent();
        if (parent != null) {
            parent.removeView(mHomeView);
        }
        // Re-read on every onCreateView. If the argument holds null, tasks 2 and 3 below do
        // nothing when tapped.
        accountModel=(AccountModel) getArguments().getSerializable("accountModel");
        return mHomeView;
    }

    private void initView() {

        listView = (ListView) mHomeView.findViewById(R.id.plv_online_item);

        pfListView = (PtrClassicFrameLayoutForListView) mHomeView.findViewById(R.id.rotate_header_list_view_frame);
        pfListView.setLastUpdateTimeRelateObject(this);
        pfListView.setMode(PtrFrameLayout.Mode.REFRESH);
        // Pull-up only closes the indicator after one second. The task request carries no page
        // parameter, so a pull-down simply reloads the whole list.
        pfListView.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pfListView.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                initData();
            }
        });

        listView.setOnItemClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading in onResume picks up tasks finished on the screens this fragment opened, for
        // example after returning from BindPhoneActivity.
        initData();
    }

    private void initData() {
        OkHttpUtils
                .get()
                .addParams("task_type", "1")
                .actionId(2009)
                .build()
                .execute(new GenericsCallback<NormalTaskResult>() {
                    @Override
                    public void onError(Call call, Exception e, int actionId, Map<String, String> params) {
                        if (pfListView.isRefreshing()) {
                            pfListView.refreshComplete();
                        }
                        // Errors are reported only while the fragment is visible, so a reload that
                        // fails in the background stays silent.
                        if (isVisible()) {
                            showToast(getString(R.string.request_faild));
                        }
                    }

                    @Override
                    public void onResponse(NormalTaskResult response, int actionId, Map map) {
                        if (pfListView.isRefreshing()) {
                            pfListView.refreshComplete();
                        }
                        // A non-200 status shows the server's message and keeps the previous list
                        // and adapter contents.
                        if (response != null && actionId == 2009) {
                            if (response.getStatus() == 200) {
                                normalTaskList = response.getData();
                                setAdapter();
                            } else {
                                showToast(response.getMsg());
                            }
                        }


                    }
                });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NormalTaskModel model = normalTaskList.get(position);
        // Finished tasks ignore taps. Task ids that have no case below, such as 6, also do
        // nothing.
        if(model.isDone()){
            return;
        }
        switch (model.getTask_id()) {
            case 1:
                startActivity(new Intent(getActivity(), BindPhoneActivity.class));
                break;
            case 2:
            case 3:
                // Tasks 2 and 3 require account data. When getIsLoginOut() is false, the settings
                // screen opens directly. Otherwise it opens only for account state 98, and any
                // other state asks the user to bind a phone first.
                if(accountModel!=null){
                    if (!SharePreferencesUtil.getInstance().getIsLoginOut()) {
                        startActivity(new Intent(getActivity(), AcountSettingActivity.class));
                        break;
                    }
                    if (accountModel.getState() == 98) {
                        startActivity(new Intent(getActivity(), AcountSettingActivity.class));
                    } else {
                        showToast("请先绑定手机号");
                    }
                }
                break;
            case 4:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case 5:
                // Looks up WeChat's launch intent by package name. If the app is not installed
                // there is no intent, so a toast is shown instead.
                Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                if (intent != null) {
                    startActivity(intent);
                } else {
                    FileUtil.showToast(getActivity(), "您还没有安装微信");
                }
                break;
            case 7:
                // The dialog calls back into updateSign, which reloads the list so the sign-in
                // task shows its new state.
                signActivity = new SignActivity(getActivity(),MarketUtil.goSignUp(""));
                signActivity.setDialogListener(this);
                signActivity.show();
                break;
            case 8:
                // Tasks 8, 11 and 13 all send message 1 to the host activity and leave the
                // handling to it.
                sendMessageToActivity(1, null);
                break;
            case 9:
                startActivity(new Intent(getActivity(), MyGameActivity.class));
                break;
            case 10:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case 11:
                sendMessageToActivity(1, null);
                break;
            case 12:
                startActivity(new Intent(getActivity(), AlbumsListActivity.class));
                break;
            case 13:
                sendMessageToActivity(1, null);
                break;

        }


    }

    /**
     * The first data set creates the adapter and attaches it to the list. Later results reuse that
     * adapter through reloadData.
     */
    private void setAdapter() {
        if (adapter == null) {
            adapter = new EarnCoinAdapter(getActivity(), normalTaskList);
            listView.setAdapter(adapter);
        } else {
            adapter.reloadData(normalTaskList);
        }
    }

    @Override
    public void updateSign() {
        initData();
    }
}
