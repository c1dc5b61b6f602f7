/*
 * Callback taking a string tag when a JavaScript function is invoked.
 */
package com.renvozo.appmarket.framework.view.x5;

public interface WebViewJavaScriptFunction {
    public void onJsFunctionCalled(String tag);
}
