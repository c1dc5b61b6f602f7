/*
 * Hosts a login page in a WebView and checks every URL the page navigates to. When a URL uses the
 * appcall SSO scheme, it pulls out the token, openid and avatar, returns them to the calling
 * activity as one semicolon-joined string, and closes.
 */
package com.renvozo.appmarket.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.ui.BaseActivity;

public class MeituAuthActivity extends BaseActivity {
    public String url = "https://id.renvozo.com/mauth/authorize?source=301100";
    private WebView meituAuth;

    /**
     * Set only by the callback parser, so it stays null until a matching callback URL arrives.
     */
    public String token;
    public String openid;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meitu_auth_layout);
        meituAuth = (WebView) findViewById(R.id.meitu_auth_webview);
        meituAuth.loadUrl(url);
        meituAuth.getSettings().setJavaScriptEnabled(true);
        meituAuth.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // the SSO callback URL carries the access token
                if (!url.startsWith("appcall::meituSSO:")) {
                    Log.i("meitu", url);
                }
                meituOauth(url);
                // Returning false lets the WebView go on loading the URL itself after it has been
                // passed to the parser.
                return false;
            }
        });
    }

    private void meituOauth(String url) {
        String imageUrl = null;
        if (url.startsWith("appcall::meituSSO:")) {
            // Each value is the text after its segment's first '='. For example,
            // "appcall::meituSSO:access_token=abc;openid=42;avatar=p" yields "abc;42;p".
            String[] params = url.split(";");
            for (int i = 0; i < params.length; i++) {
                if (params[i].startsWith("appcall::meituSSO:access_token")) {
                    token = (String) params[i].subSequence(params[i].indexOf("=") + 1, params[i].length());
                } else if (params[i].startsWith("openid")) {
                    openid = (String) params[i].subSequence(params[i].indexOf("=") + 1, params[i].length());

                } else if (params[i].startsWith("avatar")) {
                    imageUrl = (String) params[i].subSequence(params[i].indexOf("=") + 1, params[i].length());
                }
            }
            // A field missing from the callback shows up as the text "null" in its slot.
            String result = token + ";" + openid + ";" + imageUrl;
            setResult(RESULT_OK, new Intent().putExtra("meitu_auth_result", result));
            finish();
        }
    }
}
