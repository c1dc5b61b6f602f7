package com.renvozo.appmarket.framework.view.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshGridViewTest {

    private int down;
    private int up;
    private int lastItem;

    private void drag(PullToRefreshGridView view, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, y0, 0));
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 200,
                    y0 + (y1 - y0) * i / 20, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 200, y1, 0));
    }

    @Test
    public void pullsFollowTheModeAndTheLastRowIsReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final PullToRefreshGridView view = new PullToRefreshGridView(activity);
        view.getRefreshableView().setNumColumns(3);
        view.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                down++;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                up++;
            }
        });
        view.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                lastItem++;
            }
        });
        String[] items = new String[90];
        for (int i = 0; i < items.length; i++) {
            items[i] = "book " + i;
        }
        view.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
        activity.setContentView(view, new ViewGroup.LayoutParams(480, 800));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, lastItem);

        // at the top, pull-from-end mode: a pull down does nothing
        drag(view, 100, 700);
        assertEquals(0, down);
        assertFalse(view.isRefreshing());

        view.setMode(PullToRefreshBase.Mode.BOTH_BUT_MORE);
        drag(view, 100, 700);
        assertEquals(1, down);
        assertTrue(view.isRefreshing());
        view.onRefreshComplete();
        assertFalse(view.isRefreshing());

        view.getRefreshableView().setSelection(89);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, lastItem);
        drag(view, 700, 100);
        assertEquals(1, up);
    }
}
