/*
 * Returns an HTTP response body as a string. First it broadcasts a user-info intent when the
 * action is not 1001 and the body contains userid after its first character.
 */
package com.renvozo.appmarket.framework.okhttp;

import android.content.Intent;

import com.renvozo.appmarket.MarketApp;

import java.io.IOException;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response, int action) throws IOException {
        String result = response.body().string();
        //actionId 不是 1001 时，检查返回数据里面是否有用户信息。
        if (1001 != action) {
            //检查用户是否登录
            int result2 = result.indexOf("userid");
            if (result2 > 0) {
                Intent userInfoIntent = new Intent("com.renvozo.appmarket.USER_INFO");
                MarketApp.getContext().sendBroadcast(userInfoIntent);
            }
        }
        return result;
    }
}
