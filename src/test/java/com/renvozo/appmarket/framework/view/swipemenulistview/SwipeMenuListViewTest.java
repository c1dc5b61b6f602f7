package com.renvozo.appmarket.framework.view.swipemenulistview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.renvozo.appmarket.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipeMenuListViewTest {

    private final List<int[]> clicks = new ArrayList<int[]>();
    private SwipeMenuListView list;

    private void touch(int action, long down, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        list.dispatchTouchEvent(e);
        e.recycle();
    }

    private void swipe(View row, float fromX, float toX) {
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, fromX, y);
        for (int i = 1; i <= 10; i++) {
            touch(MotionEvent.ACTION_MOVE, down, fromX + (toX - fromX) * i / 10, y);
        }
        touch(MotionEvent.ACTION_UP, down, toX, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(float x, float y) {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, x, y);
        touch(MotionEvent.ACTION_UP, down, x, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void swipedRowShowsItsMenuAndItemTapReachesListenerWithThatRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new SwipeMenuListView(activity);
        list.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                for (int i = 0; i < 2; i++) {
                    SwipeMenuItem item = new SwipeMenuItem(menu.getContext());
                    item.setBackground(new ColorDrawable(i == 0 ? 0xFFFF248D : 0xFF888888));
                    item.setWidth(100);
                    item.setTitle(R.string.app_name);
                    item.setTitleSize(18);
                    item.setTitleColor(0xFFFFFFFF);
                    menu.addMenuItem(item);
                }
            }
        });
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                clicks.add(new int[] {position, index, menu.getMenuItems().size()});
                return false;
            }
        });
        String[] rows = new String[20];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = "row " + i;
        }
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        shadowOf(Looper.getMainLooper()).idle();

        View row3 = list.getChildAt(3);
        // before any swipe the menu is off screen: a tap there is a plain row tap
        tap(430, row3.getTop() + row3.getHeight() / 2f);
        assertEquals(0, clicks.size());

        swipe(row3, 400, 100);
        // the second item sits at the right edge, the first just left of it
        tap(430, row3.getTop() + row3.getHeight() / 2f);
        tap(330, row3.getTop() + row3.getHeight() / 2f);
        assertEquals(1, clicks.size());
        assertEquals(3, clicks.get(0)[0]);
        assertEquals(1, clicks.get(0)[1]);
        assertEquals(2, clicks.get(0)[2]);

        // the listener returned false, so the row closed; a short swipe does not open it again
        swipe(row3, 400, 350);
        tap(430, row3.getTop() + row3.getHeight() / 2f);
        assertEquals(1, clicks.size());
    }
}
