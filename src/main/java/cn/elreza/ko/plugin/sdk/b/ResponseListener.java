package cn.elreza.ko.plugin.sdk.b;

/**
 * Receives the outcome of a request: a result object or an exception.
 */
public interface ResponseListener {
    void onFailure(Exception exc);

    void onSuccess(Object obj);
}
