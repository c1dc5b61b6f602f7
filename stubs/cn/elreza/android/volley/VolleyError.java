/*
 * Stand-in for the renamed Volley (cn.elreza.android.volley) that the KO plug-in SDK was built
 * against: a thin adapter over the served Volley (com.mcxiaoke.volley:library, com.android.volley).
 * The error that the served Volley reports, under the renamed type.
 */
package cn.elreza.android.volley;

/**
 * Unlike Volley's own error, this carries no networkResponse; that stays on getCause().
 */
public class VolleyError extends Exception {

    public VolleyError(com.android.volley.VolleyError cause) {
        super(cause.getMessage(), cause);
    }
}
