/*
 * Reads an HTTP response body as text and broadcasts a user-info intent when the text mentions
 * userid, unless the action is 1001. It then converts the text into the subclass's type argument
 * through JsonParser, returning the raw string when that type is String.
 */
package com.renvozo.appmarket.framework.okhttp;

import android.content.Intent;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.framework.util.JsonParser;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;

import okhttp3.Response;

public abstract class GenericsCallback<T> extends Callback<T> {
    @Override
    public T parseNetworkResponse(Response response, int action) throws IOException {
        String string = response.body().string();
        Object result = string;

        //actionId 不是 1001 时，检查返回数据里面是否有用户信息。
        if (1001 != action) {
            //检查用户是否登录
            int result2 = string.indexOf("userid");
            if (result2 > 0) {
                Intent userInfoIntent = new Intent("com.renvozo.appmarket.USER_INFO");
                MarketApp.getContext().sendBroadcast(userInfoIntent);
            }
        }

        // This requires the runtime class to extend GenericsCallback directly with a concrete type
        // argument, as in an anonymous new GenericsCallback<Foo>(){}; a raw subclass makes the
        // ParameterizedType cast throw.
        Class<T> entityClass = (Class) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (entityClass != String.class) {
            result = JsonParser.getInstance().convertJsonToObj(string, entityClass);
        }
        return (T) result;
    }
}
