package com.renvozo.appmarket.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvozo.appmarket.framework.okhttp.GenericsCallback;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.model.AccountResult;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.Call;

/** Test helper for the screens against the stand-in server: waiting on the main looper, signing in. */
public final class Screens {

    private Screens() {
    }

    /** Idles the main looper (where the client's callbacks land) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // A 15 s deadline from the call; the condition is checked before each idle, so one already
        // true returns without idling.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Sends an action through the app's client, as a screen does, and returns the reply's text. */
    static String get(int action, String... params) {
        // "error" is the reply text when the request fails, so the wait ends either way.
        AtomicReference<String> reply = ScreenTests.send(action, "error", params);
        waitFor("action " + action, () -> reply.get() != null);
        return reply.get();
    }

    /** Fetches an address as the web view would, through the JVM's proxy (the stand-in server). */
    static String fetch(String url) throws java.io.IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        // getInputStream throws an IOException for a status of 400 or above; the body is read
        // whole as UTF-8.
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } finally {
            // Runs after the stream is closed, whether the read succeeded or threw.
            c.disconnect();
        }
    }

    /** Registers a phone account (2003) and keeps its session as the login screens do. */
    static void signIn(String phone) {
        AtomicReference<AccountResult> reply = new AtomicReference<>();
        // The password is "secret" followed by the phone, so each number gets its own.
        OkHttpUtils.get().addParams("user_name", phone).addParams("password", "secret" + phone)
                .addParams("id_card_name", "A").addParams("id_card", "1").actionId(2003).build()
                .execute(new GenericsCallback<AccountResult>() {
                    @Override
                    public void onError(Call call, Exception e, int actionId, Map<String, String> params) {
                        // Thrown on the main looper while waitFor idles it, so it fails the test
                        // there.
                        throw new AssertionError("sign-in failed", e);
                    }

                    @Override
                    public void onResponse(AccountResult response, int actionId, Map<String, String> params) {
                        reply.set(response);
                    }
                });
        waitFor("the sign-in", () -> reply.get() != null);
        assertEquals(200, reply.get().getStatus());
        SharePreferencesUtil.getInstance().saveUserToken(reply.get().getData().getUser_token());
        SharePreferencesUtil.getInstance().saveUserName(reply.get().getData().getUser_name());
        // Clears the logged-out flag; ScreenTests.signIn leaves that flag as it was.
        SharePreferencesUtil.getInstance().saveIsLoginOut(false);
    }
}
