/*
 * Stand-in for the renamed Volley (cn.elreza.android.volley): the served Volley's GET StringRequest
 * with the renamed listeners.
 */
package cn.elreza.android.volley.toolbox;

import cn.elreza.android.volley.Response;

public class StringRequest extends com.android.volley.toolbox.StringRequest {

    public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, Response.adapt(errorListener));
    }
}
