package com.renvozo.appmarket.framework.view.lunbo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.StandIn;
import com.renvozo.appmarket.model.AdModel;
import com.renvozo.appmarket.model.GameModel;
import com.renvozo.appmarket.ui.GameInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LunBoFragmentTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    private static AdModel ad(String gameid, int ish5game) {
        AdModel ad = new AdModel();
        ad.setGameid(gameid);
        ad.setShowlist_id(4);
        ad.setIsh5game(ish5game);
        ad.setImg("http://img.example/" + gameid + ".png");
        ad.setStatistics_url("http://stat.example/" + gameid);
        return ad;
    }

    @Test
    public void pagesByItselfAndOpensTheTappedGame() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // The fragment is placed into this id, so the container must carry it.
        container.setId(R.id.newgame_ad);
        activity.setContentView(container);
        ArrayList<AdModel> ads = new ArrayList<AdModel>();
        ads.add(ad("11", 0));
        ads.add(ad("12", 0));
        ads.add(ad("13", 0));
        LunBoFragment fragment = new LunBoFragment("newgame_ad", 0);
        Bundle args = new Bundle();
        args.putSerializable("image_url", ads);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.newgame_ad, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = (ViewPager) fragment.getView().findViewById(R.id.lunbo);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // In 5 s of looper time the pager moves on by exactly one page by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pager.getCurrentItem());

        // tap the page now selected (pages sit one pager width apart)
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Page n sits at left n × pager width; the current item is 1, so its left edge is one
            // width.
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                pager.getChildAt(i).performClick();
            }
        }
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameInfoActivity.class.getName(), started.getComponent().getClassName());
        // An ad with ish5game 0 opens GameInfoActivity with a GameModel carrying the ad's gameid.
        assertEquals("12", ((GameModel) started.getSerializableExtra("gameModel")).getGameid());

        ArrayList<AdModel> fresh = new ArrayList<AdModel>();
        fresh.add(ad("21", 0));
        // refreshData replaces the pages rather than appending to them: 3 become 1.
        fragment.refreshData(fresh);
        assertEquals(1, pager.getAdapter().getCount());
    }
}
