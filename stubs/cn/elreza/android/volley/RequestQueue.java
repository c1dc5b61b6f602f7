/*
 * Stand-in for the renamed Volley (cn.elreza.android.volley): a thin adapter over the served Volley's
 * com.android.volley.RequestQueue.
 */
package cn.elreza.android.volley;

import com.android.volley.Request;

public class RequestQueue {

    private final com.android.volley.RequestQueue queue;

    public RequestQueue(com.android.volley.RequestQueue queue) {
        this.queue = queue;
    }

    public <T> Request<T> add(Request<T> request) {
        return queue.add(request);
    }
}
