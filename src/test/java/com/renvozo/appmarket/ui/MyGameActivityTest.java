package com.renvozo.appmarket.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.StandIn;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.okhttp.StringCallback;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.model.GameModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Call;

/** My games lists the H5 games the user played (1049) and opens one. */
@RunWith(RobolectricTestRunner.class)
public class MyGameActivityTest {

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Calls the market API as the app does and waits for the reply. */
    private static String call(int action, String... params) throws InterruptedException {
        final String[] reply = {null};
        com.renvozo.appmarket.framework.okhttp.GetBuilder get = OkHttpUtils.get().actionId(action);
        for (int i = 0; i < params.length; i += 2) {
            get.addParams(params[i], params[i + 1]);
        }
        get.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int actionId, Map<String, String> p) {
                reply[0] = "";
            }

            @Override
            public void onResponse(String response, int actionId, Map<String, String> p) {
                reply[0] = response;
            }
        });
        waitFor("reply " + action, () -> reply[0] != null);
        return reply[0];
    }

    /** A guest on this device who played game 202: my games, once they are listed. */
    private static MyGameActivity openWithAPlayedGame(String userId) throws Exception {
        StandIn.start();
        StandIn.reset();
        SharePreferencesUtil.getInstance().saveUserId(userId);
        SharePreferencesUtil.getInstance().saveUserToken(
                new JSONObject(call(2001)).getJSONObject("data").getString("user_token"));
        call(1044, "gameid", "202", "status", "1");

        MyGameActivity screen = Robolectric.buildActivity(MyGameActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.plv_online_item);
        waitFor("my games", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return screen;
    }

    @Test
    public void listsThePlayedGamesAndOpensOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ListView list = (ListView) openWithAPlayedGame("d77").findViewById(R.id.plv_online_item);
        GameModel game = (GameModel) list.getAdapter().getItem(0);
        assertEquals("202", game.getGameid());

        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewNormalActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(game.getDownloadurl(), opened.getStringExtra("url"));
    }

    @Test
    public void aNextPageWithoutAGameListKeepsTheList() throws Exception {
        MyGameActivity screen = openWithAPlayedGame("d78");
        ListView list = (ListView) screen.findViewById(R.id.plv_online_item);
        int shown = list.getAdapter().getCount();
        Map<String, String> sent = new HashMap<>();
        sent.put("pageindex", "2");
        sent.put("from", "online");
        screen.new onProcessUiResult().onResponse("{\"status\":200,\"nextpage\":0}", 1049, sent);
        assertEquals(shown, list.getAdapter().getCount());
    }
}
