/*
 * Loads a list of common problems from the server and shows it in a ListView. Unlike the comment
 * fragment, onCreateView runs initView and initData on every call, so each recreation of the view
 * sends a new request with action id 1218 and type "1". The "data" member of the JSON reply is
 * parsed with Gson into a ProblemsResult, which is handed to FeebackProblemsAdapter as a new
 * adapter.
 */
package com.renvozo.appmarket.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.okhttp.StringCallback;
import com.renvozo.appmarket.framework.ui.BaseFragment;
import com.renvozo.appmarket.model.ProblemsResult;
import com.renvozo.appmarket.ui.adapter.FeebackProblemsAdapter;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class FeebackProblemsFragment extends BaseFragment {
    public static final String HTTPTAG = "FeebackProblemsFragment";
    private View mHomeView = null;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (mHomeView == null) {
            mHomeView = inflater.inflate(R.layout.feeback_problemsfragment, null);
        }
        // Detaches the cached view from its previous parent before returning it again, so it never
        // has two parents.
        ViewGroup parent = (ViewGroup) mHomeView.getParent();
        if (parent != null) {
            parent.removeView(mHomeView);
        }
        // This runs on every call, not only after the first inflation, so the ListView is looked
        // up again and the data is fetched again each time.
        initView();
        initData();
        return mHomeView;
    }

    private void initView() {
        listView = (ListView) mHomeView.findViewById(R.id.feeback_problemsfragment_listview);
    }

    private void initData() {
        OkHttpUtils.get().tag(HTTPTAG).addParams("type", "1").actionId(1218).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int actionId, Map<String, String> params) {
                        showToast(getString(R.string.request_faild));
                    }

                    @Override
                    public void onResponse(String response, int actionId, Map<String, String> params) {
                        // Any failure here, such as malformed JSON, a missing "data" key or a Gson
                        // mismatch, ends in the same request-failed toast as a network error, and
                        // the list keeps its previous adapter or stays empty.
                        try {
                            JSONObject result = new JSONObject(response);
                            ProblemsResult problemsResult =
                                    new Gson().fromJson(result.getString("data"), ProblemsResult.class);
                            listView.setAdapter(new FeebackProblemsAdapter(getActivity(), problemsResult));
                        } catch (Exception e) {
                            showToast(getString(R.string.request_faild));
                        }
                    }
                });
    }
}
