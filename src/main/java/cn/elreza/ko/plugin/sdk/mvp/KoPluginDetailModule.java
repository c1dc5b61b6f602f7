/*
 * Wraps one lazily created Volley request queue for two kinds of request: a string request that
 * fetches the background picture list, and image requests that fetch each picture as a bitmap.
 * Only requestBg creates the queue, so it must run before loadPicture. The presenter only calls
 * loadPicture from requestBg's success callback, which keeps that order.
 */
package cn.elreza.ko.plugin.sdk.mvp;

import android.graphics.Bitmap;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import cn.elreza.ko.plugin.sdk.listener.ResponseListener;
import cn.elreza.ko.plugin.sdk.utils.AppContext;
import cn.elreza.ko.plugin.sdk.utils.HostUtils;

public class KoPluginDetailModule {

    private static final String TAG = KoPluginDetailModule.class.getName();
    private RequestQueue mReqQueue;

    public void loadPicture(String url, Response.Listener<Bitmap> HttpListener,
                            Response.ErrorListener errorListener) {

        // Width and height limits of 0 make Volley keep the image at full size. RGB_565 uses 2
        // bytes per pixel instead of 4, at the cost of transparency.
        ImageRequest request = new ImageRequest(url, HttpListener, 0, 0, Bitmap.Config.RGB_565,
                errorListener);
        mReqQueue.add(request);
    }

    public void requestBg(final ResponseListener listener) {

        // The queue is built once from the application context and reused for all later picture
        // requests.
        if (mReqQueue == null) {
            mReqQueue = Volley.newRequestQueue(AppContext.getAppContext());
        }

        // The URL comes from HostUtils with argument 0. The raw response string is passed to the
        // listener unparsed, and a VolleyError reaches onFailure as an Exception.
        StringRequest stringRequest = new StringRequest(
                HostUtils.getDetailImagePath(AppContext.getAppContext(), 0),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        listener.onSuccess(s);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure(error);
            }
        });
        mReqQueue.add(stringRequest);
    }

}
