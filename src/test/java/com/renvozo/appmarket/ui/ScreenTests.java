package com.renvozo.appmarket.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.renvozo.appmarket.StandIn;
import com.renvozo.appmarket.framework.okhttp.GetBuilder;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.okhttp.StringCallback;
import com.renvozo.appmarket.framework.util.FileUtil;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.Call;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** What the screen tests share: waiting for replies, a signed-in user, an installed game. */
final class ScreenTests {

    private ScreenTests() {
    }

    /** A fresh start: the stand-in server forgets earlier calls, the app's list of installed packages is read again. */
    static void fresh() {
        StandIn.start();
        StandIn.reset();
        FileUtil.reLoadAllApps();
    }

    /** Runs the main looper (where the replies are delivered) until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Runs the looper a while so that any reply still under way has arrived. */
    static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Sends one market API request through the app's client and waits for its reply. */
    static String call(int actionId, String... params) {
        AtomicReference<String> reply = send(actionId, "{}", params);
        waitFor("the reply to " + actionId, () -> reply.get() != null);
        return reply.get();
    }

    /**
     * Sends one market API request through the app's client; the reply (or {@code onError} when the
     * request fails) is set once it arrives on the main looper.
     */
    static AtomicReference<String> send(int actionId, String onError, String... params) {
        AtomicReference<String> reply = new AtomicReference<>();
        GetBuilder request = OkHttpUtils.get().actionId(actionId);
        for (int i = 0; i < params.length; i += 2) {
            request.addParams(params[i], params[i + 1]);
        }
        request.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int actionId, Map<String, String> params) {
                reply.set(onError);
            }

            @Override
            public void onResponse(String response, int actionId, Map<String, String> params) {
                reply.set(response);
            }
        });
        return reply;
    }

    /** Registers a new phone account on the stand-in server and keeps its session as the app does. */
    static void signIn(String phone) {
        String reply = call(2003, "user_name", phone, "password", "secret", "id_card_name", "A", "id_card", "1");
        try {
            JSONObject data = new JSONObject(reply).getJSONObject("data");
            SharePreferencesUtil.getInstance().saveUserToken(data.getString("user_token"));
            SharePreferencesUtil.getInstance().saveUserName(data.getString("user_name"));
        } catch (Exception e) {
            throw new AssertionError("sign-in failed: " + reply, e);
        }
    }

    /** Installs a package of that name and version, as the device would after an install. */
    static void install(String packageName, String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        FileUtil.reLoadAllApps();
    }

    /** Lays the list out (480 x 300 px, a few rows) as the screen would draw it. */
    static void layout(ListView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 300);
    }

    /** The row shown at that position of the list (counting header rows). */
    static View row(ListView list, int position) {
        layout(list);
        list.setSelection(position);
        layout(list);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps a row the way the list does, so the screen's item listener runs. */
    static void tapRow(ListView list, int position) {
        View row = row(list, position);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Scrolls the list to its last row, as a user's fling to the end does: the load-more listener runs. */
    static void scrollToEnd(ListView list) {
        layout(list);
        list.setSelection(list.getCount() - 1);
        layout(list);
    }
}
