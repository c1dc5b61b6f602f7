package com.renvozo.appmarket.framework.view.ptr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PtrClassicFrameLayoutForListViewTest {

    private PtrClassicFrameLayoutForListView frame;
    private ListView list;
    private int refreshes;
    private int loads;
    private int lastItemCalls;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        frame = new PtrClassicFrameLayoutForListView(app);
        list = new ListView(app);
        frame.addView(list);
        frame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onRefreshBegin(PtrFrameLayout f) {
                refreshes++;
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout f) {
                loads++;
            }
        });
        frame.setOnLastItemVisibleListener(new PtrClassicFrameLayoutForListView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                lastItemCalls++;
            }
        });
    }

    private void fill(int count) {
        String[] items = new String[count];
        for (int i = 0; i < count; i++) {
            items[i] = "item " + i;
        }
        list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, items));
        layout();
    }

    private void layout() {
        frame.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 480, 800);
    }

    /** A finger drag from y0 to y1 in small steps, then lifted. */
    private void drag(float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, y0, 0));
        for (int i = 1; i <= 20; i++) {
            float y = y0 + (y1 - y0) * i / 20;
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 200, y1, 0));
    }

    @Test
    public void pullPastThresholdRefreshesAndRefreshCompleteEndsIt() {
        fill(50);
        drag(100, 700);
        assertEquals(1, refreshes);
        assertTrue(frame.isRefreshing());

        frame.refreshComplete();
        assertFalse(frame.isRefreshing());
        // a short pull that stays above the line starts nothing
        drag(100, 130);
        assertEquals(1, refreshes);
        assertFalse(frame.isRefreshing());
    }

    @Test
    public void aRefreshThatCompletesWhileHeldOpenLetsTheNextPullRefresh() {
        fill(50);
        drag(100, 700);
        assertEquals(1, refreshes);

        // the finger holds the header open while the refresh completes, then takes it back to the top
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 400, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 420, 0));
        frame.refreshComplete();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, -800, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 200, -800, 0));

        drag(100, 700);
        assertEquals(2, refreshes);
        assertTrue(frame.isRefreshing());
    }

    @Test
    public void pullUpLoadsMoreOnlyInBothMode() {
        fill(3);
        drag(700, 100);
        assertEquals(0, loads);

        frame.setMode(PtrFrameLayout.Mode.BOTH);
        drag(700, 100);
        assertEquals(1, loads);
        assertEquals(0, refreshes);
        assertTrue(frame.isRefreshing());
    }

    @Test
    public void scrollingToTheLastItemCallsOnLastItemVisible() {
        fill(100);
        assertEquals(0, lastItemCalls);
        list.setSelection(99);
        layout();
        assertEquals(1, lastItemCalls);
    }
}
