/*
 * Stand-in for the renamed Volley (cn.elreza.android.volley): a thin adapter over the served Volley's
 * com.android.volley.toolbox.Volley.
 */
package cn.elreza.android.volley.toolbox;

import android.content.Context;

import cn.elreza.android.volley.RequestQueue;

public class Volley {

    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue(com.android.volley.toolbox.Volley.newRequestQueue(context));
    }
}
