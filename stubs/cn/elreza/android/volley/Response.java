/*
 * Stand-in for the renamed Volley (cn.elreza.android.volley): a thin adapter over the served Volley
 * (com.android.volley). Listeners under the renamed names; results arrive on the main thread.
 */
package cn.elreza.android.volley;

public class Response {

    public interface Listener<T> extends com.android.volley.Response.Listener<T> {
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    /** The served Volley's error listener that hands on to the renamed one (null stays null). */
    public static com.android.volley.Response.ErrorListener adapt(final ErrorListener listener) {
        if (listener == null) {
            return null;
        }
        return new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                listener.onErrorResponse(new VolleyError(error));
            }
        };
    }
}
