/*
 * Keeps one process-wide Context for SDK helpers; setAppContext must run before dpToPx, which
 * reads display metrics through it, while main-thread posting needs no context.
 */
package cn.elreza.ko.plugin.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;

public class AppContext {

    public static Context appContext;

    public static void setAppContext(Context appContext) {
        AppContext.appContext = appContext;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The cast truncates toward zero, e.g. 1.3 dp at density 2.0 gives 2.6 and returns 2 px.
     */
    public static int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getAppContext().getResources().getDisplayMetrics());
    }

    public static void postDelayed(Runnable r, int delay) {
        getMainHandler().postDelayed(r, delay);
    }

    public static Handler getMainHandler() {
        // Each call builds a new Handler bound to the main looper.
        return new Handler(Looper.getMainLooper());
    }
}
