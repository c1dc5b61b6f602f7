/*
 * Callback that reports a failure with its exception or a success with an untyped result.
 */
package cn.elreza.ko.plugin.sdk.listener;

public interface ResponseListener {
    void onFailure(Exception exc);

    void onSuccess(Object obj);
}
