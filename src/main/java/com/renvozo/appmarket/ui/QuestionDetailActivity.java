package com.renvozo.appmarket.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.okhttp.StringCallback;
import com.renvozo.appmarket.framework.ui.BaseFrameActivity;
import com.renvozo.appmarket.model.ProblemModel;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * One help question and its answer (extra String "qa_id", from the help grid and the section
 * list), fetched with action 1218.
 */
public class QuestionDetailActivity extends BaseFrameActivity {
    public static final String HTTPTAG = "QuestionDetailActivity";
    private TextView title;
    private TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feeback_problem_detail);
        setTitleLabel("帮助与反馈");
        setLButton(null, R.drawable.nav_back_selector);
        title = (TextView) findViewById(R.id.problem_detail_title);
        content = (TextView) findViewById(R.id.problem_detail_content);
        // Action 1218, as for the section list; here qa_id selects one question, and data is read
        // as a single object. getStringExtra gives null when the extra is absent, and the value is
        // passed on unchecked.
        OkHttpUtils.get().tag(HTTPTAG).addParams("qa_id", getIntent().getStringExtra("qa_id")).actionId(1218).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int actionId, Map<String, String> params) {
                        showToast(getString(R.string.request_faild));
                    }

                    @Override
                    public void onResponse(String response, int actionId, Map<String, String> params) {
                        // A bad body, a missing field or a wrong type shows the failure toast.
                        try {
                            JSONObject result = new JSONObject(response);
                            if (result.getInt("status") != 200) {
                                showToast(result.getString("msg"));
                                return;
                            }
                            ProblemModel problem = new Gson().fromJson(result.getString("data"), ProblemModel.class);
                            title.setText(problem.getQa_content());
                            content.setText(problem.getQa_answer());
                        } catch (Exception e) {
                            showToast(getString(R.string.request_faild));
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending request so its callback does not write to views of a destroyed
        // screen.
        OkHttpUtils.getInstance().cancelTag(HTTPTAG);
    }
}
