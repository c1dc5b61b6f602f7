/*
 * Sends a free-text feedback entry, with an optional contact, to the server and reports the
 * outcome. onCreateView inflates the layout once and returns that same view on later calls, so
 * initView and its listeners are set up only on the first inflation. onClick either submits the
 * form or hides the soft keyboard when the surrounding layout is tapped. Requests are tagged with
 * HTTPTAG so that onDestroy can cancel any that are still pending.
 */
package com.renvozo.appmarket.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.GenericsCallback;
import com.renvozo.appmarket.framework.okhttp.GetBuilder;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.ui.BaseFragment;
import com.renvozo.appmarket.model.BaseActionResult;

import java.util.Map;

import okhttp3.Call;

public class FeebackCommentFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Tag shared by the request in onClick and the cancel call in onDestroy; the string is the
     * same as FeedbackActivity.HTTPTAG.
     */
    public static final String HTTPTAG = "FeedbackActivity";
    private View mHomeView = null;
    private Button summit;
    private EditText contact;
    private EditText suggestion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mHomeView == null) {
            mHomeView = inflater.inflate(R.layout.feeback_commentfragment, null);
            initView();
        }
        // The cached view may still be attached to the parent from an earlier onCreateView; it is
        // detached here so the framework can attach it again without the view having two parents.
        ViewGroup parent = (ViewGroup) mHomeView.getParent();
        if (parent != null) {
            parent.removeView(mHomeView);
        }
        return mHomeView;
    }

    private void initView() {
        summit = (Button) mHomeView.findViewById(R.id.feeback_summit);
        summit.setOnClickListener(this);
        contact = (EditText) mHomeView.findViewById(R.id.feeback_contact);
        suggestion = (EditText) mHomeView.findViewById(R.id.feeback_edit_suggestion);
        mHomeView.findViewById(R.id.manage_feedback_whole_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.feeback_summit) {
            // Blank or whitespace-only text stops here with a hint, and neither the waiting dialog
            // nor a request is started.
            if (suggestion.getText().toString().trim().equals("")) {
                showToast("请填写反馈内容");
            } else {
                showWaitingDialog();
                // Newlines are removed before trimming, so "a\nb " is sent as "ab".
                String text =
                        suggestion.getText().toString().replace("\n", "");
                GetBuilder builder = OkHttpUtils.get().tag(HTTPTAG).addParams("text", text.trim());
                // The contact parameter is added only when it is non-blank, but its untrimmed text
                // is what gets sent.
                if (!contact.getText().toString().trim().equals("")) {
                    builder.addParams("contact", contact.getText().toString());
                }
                // Action id 1045 selects the server operation. Both callbacks close the waiting
                // dialog opened above before doing anything else.
                builder.actionId(1045).build().execute(new GenericsCallback<BaseActionResult>() {

                    @Override
                    public void onError(Call call, Exception e, int actionId, Map<String, String> params) {
                        cacelWaitingDialog();
                        showToast(getString(R.string.request_faild));
                    }

                    @Override
                    public void onResponse(BaseActionResult response, int actionId, Map params) {
                        cacelWaitingDialog();
                        // Only status 200 counts as success; it clears the suggestion field and
                        // leaves the contact field as it was, while any other status shows the
                        // server's message.
                        if (response.status == 200) {
                            showToast(R.string.manage_feeback_summit_success);
                            suggestion.setText("");
                        } else {
                            showToast(response.message);
                        }
                    }
                });
            }
        } else if (v.getId() == R.id.manage_feedback_whole_layout) {
            // Tapping the outer layout hides the keyboard, using the contact field's window token
            // for the whole window.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(contact.getApplicationWindowToken(), 0);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancels any request still in flight under this fragment's tag before the fragment is
        // torn down.
        OkHttpUtils.getInstance().cancelTag(HTTPTAG);
        super.onDestroy();
    }
}
