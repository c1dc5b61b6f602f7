package com.renvozo.appmarket.framework.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvozo.appmarket.StandIn;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilsTest {

    private static final String API_HOST = "api.appmarket.example";

    private StandInServer server;
    private StandInServer.Service marketApi;
    /** What the market API received: the query params of each request. */
    private final BlockingQueue<Map<String, String>> received = new LinkedBlockingQueue<>();
    /**
     * A count of one, so the single countDown releases every held request.
     */
    private final CountDownLatch answer = new CountDownLatch(1);
    /**
     * Read on the server's thread, hence volatile.
     */
    private volatile boolean holdAnswer;

    @Before
    public void setUp() {
        server = StandIn.start();
        marketApi = server.service(API_HOST);
        // Records each request's params, then, if holdAnswer is set, waits up to 5 s on the latch
        // before the market service answers.
        server.register(API_HOST, call -> {
            received.add(call.params());
            if (holdAnswer) {
                try {
                    answer.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // On interrupt the request is left unanswered.
                    return;
                }
            }
            marketApi.handle(call);
        });
    }

    @After
    public void tearDown() {
        // Releases any handler still waiting, then restores the plain market service so later
        // tests get direct answers.
        answer.countDown();
        server.register(API_HOST, marketApi);
    }

    @Test
    public void sendsIdentityAndParamsAndHandsParamsBackWithTheReplyOnTheMainThread() throws Exception {
        SharePreferencesUtil sp = SharePreferencesUtil.getInstance();
        sp.saveUserId("u42");
        sp.saveUserToken("tok");
        sp.saveUserSid("sid9");
        sp.saveH5UserId("h5-7");
        sp.saveUserName("alice");
        AtomicReference<String> body = new AtomicReference<>();
        AtomicReference<Map<String, String>> handedBack = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();

        OkHttpUtils.get().tag("test").addParams("gameid", "7").addParams("status", "1")
                .actionId(1047).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int actionId, Map<String, String> params) {
                        body.set("error " + e);
                    }

                    @Override
                    public void onResponse(String response, int actionId, Map<String, String> params) {
                        assertEquals(1047, actionId);
                        thread.set(Thread.currentThread());
                        handedBack.set(params);
                        body.set(response);
                    }
                });
        // The reply is posted to the main thread, so the looper has to be idled for the callback
        // to run.
        idleUntil(() -> body.get() != null);

        // poll returns null if the request never arrived.
        Map<String, String> sent = received.poll(1, TimeUnit.SECONDS);
        assertEquals("1047", sent.get("actionid"));
        assertEquals("7", sent.get("gameid"));
        assertEquals("1", sent.get("status"));
        assertEquals("u42", sent.get("userid"));
        assertEquals("tok", sent.get("user_token"));
        assertEquals("sid9", sent.get("user_sid"));
        assertEquals("h5-7", sent.get("h5_user_id"));
        assertEquals("alice", sent.get("user_name"));
        assertTrue(body.get(), body.get().contains("\"status\""));
        // The callback must run on the main thread.
        assertSame(Looper.getMainLooper().getThread(), thread.get());
        assertEquals("7", handedBack.get().get("gameid"));
        assertEquals("1", handedBack.get().get("status"));
    }

    @Test
    public void cancelTagOfTheActionIdStopsTheCallbackOfAnUntaggedRequest() throws Exception {
        // The server holds its reply until the latch opens, so the cancel lands while the request
        // is still in flight.
        holdAnswer = true;
        AtomicReference<String> outcome = new AtomicReference<>();

        OkHttpUtils.get().actionId(2007).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int actionId, Map<String, String> params) {
                outcome.set("error " + e);
            }

            @Override
            public void onResponse(String response, int actionId, Map<String, String> params) {
                outcome.set(response);
            }
        });
        assertEquals("2007", received.poll(5, TimeUnit.SECONDS).get("actionid"));
        // No tag() was set, so the action id serves as the tag.
        OkHttpUtils.getInstance().cancelTag(2007);
        // Releasing the reply after the cancel checks that a reply already under way is dropped.
        answer.countDown();

        // Watches for a full second: neither onResponse nor onError may run.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(outcome.get());
    }

    /**
     * Waits up to 10 s but returns as soon as done holds.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no reply within 10 s", done.getAsBoolean());
    }
}
