/*
 * Stand-in for the renamed Volley (cn.elreza.android.volley): the served Volley's ImageRequest (its
 * six-argument form) with the renamed listeners.
 */
package cn.elreza.android.volley.toolbox;

import android.graphics.Bitmap;

import cn.elreza.android.volley.Response;

public class ImageRequest extends com.android.volley.toolbox.ImageRequest {

    @SuppressWarnings("deprecation")
    public ImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
                        Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
        super(url, listener, maxWidth, maxHeight, decodeConfig, Response.adapt(errorListener));
    }
}
