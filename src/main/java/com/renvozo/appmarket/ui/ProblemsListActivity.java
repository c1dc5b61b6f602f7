package com.renvozo.appmarket.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.okhttp.StringCallback;
import com.renvozo.appmarket.framework.ui.BaseFrameActivity;
import com.renvozo.appmarket.model.ProblemModel;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * The questions of one help section (extra int "qa_type": 1 other, 2 pay, 3 login, 4 account,
 * 5 gold, as FeebackProblemsAdapter sends them), fetched with action 1218; a tap opens the
 * question and its answer.
 */
public class ProblemsListActivity extends BaseFrameActivity implements AdapterView.OnItemClickListener {
    public static final String HTTPTAG = "ProblemsListActivity";
    /**
     * Indexed by qa_type - 1: qa_type 2 gives "充值", qa_type 5 gives "金币".
     */
    private static final String[] KINDS = {"其他问题", "充值", "登陆", "账号", "金币"};
    private ListView listView;
    private List<ProblemModel> problems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feeback_activity_problemslist);
        // Defaults to 1 when the extra is missing.
        int qaType = getIntent().getIntExtra("qa_type", 1);
        // A type outside 1..5 falls back to the general help title; the request still sends the
        // raw value.
        setTitleLabel(qaType >= 1 && qaType <= KINDS.length ? KINDS[qaType - 1] : "帮助与反馈");
        setLButton(null, R.drawable.nav_back_selector);
        listView = (ListView) findViewById(R.id.feeback_problemslist_list);
        listView.setOnItemClickListener(this);
        // Tagged so that onDestroy can cancel it and no reply lands on a closed screen.
        OkHttpUtils.get().tag(HTTPTAG).addParams("qa_type", String.valueOf(qaType)).actionId(1218).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int actionId, Map<String, String> params) {
                        showToast(getString(R.string.request_faild));
                    }

                    @Override
                    public void onResponse(String response, int actionId, Map<String, String> params) {
                        // A bad JSON body, a missing key or a wrong type all end in the failure
                        // toast below.
                        try {
                            JSONObject result = new JSONObject(response);
                            if (result.getInt("status") != 200) {
                                showToast(result.getString("msg"));
                                return;
                            }
                            // The adapter is set only after problems is filled, so it never binds
                            // before data exists.
                            problems = new Gson().fromJson(result.getString("data"),
                                    new TypeToken<List<ProblemModel>>() { }.getType());
                            listView.setAdapter(new ProblemsAdapter());
                        } catch (Exception e) {
                            showToast(getString(R.string.request_faild));
                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, QuestionDetailActivity.class);
        // problems is set here: rows exist only after a successful reply.
        intent.putExtra("qa_id", problems.get(position).getQa_id());
        startActivity(intent);
    }

    class ProblemsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Null until the reply arrives, which counts as empty.
            return problems == null ? 0 : problems.size();
        }

        @Override
        public Object getItem(int position) {
            return problems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled; both texts are rewritten on every bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(ProblemsListActivity.this)
                        .inflate(R.layout.feeback_activity_problemslist_item, parent, false);
            }
            ProblemModel problem = problems.get(position);
            ((TextView) convertView.findViewById(R.id.feeback_problemslist_item_content)).setText(problem.getQa_content());
            ((TextView) convertView.findViewById(R.id.feeback_problemslist_item_detail)).setText(problem.getQa_answer());
            return convertView;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(HTTPTAG);
    }
}
