package com.renvozo.appmarket.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Auto-install presses the installer's install button, not its cancel button. */
@RunWith(RobolectricTestRunner.class)
public class MyAccessibilityServiceTest {

    private static AccessibilityNodeInfo button(String text) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setText(text);
        node.setClickable(true);
        node.setEnabled(true);
        return node;
    }

    @Test
    public void pressesTheInstallersInstallButton() {
        MyAccessibilityService service = Robolectric.setupService(MyAccessibilityService.class);
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo bar = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo cancel = button("取消");
        AccessibilityNodeInfo install = button("安装");
        shadowOf(bar).addChild(cancel);
        shadowOf(bar).addChild(install);
        shadowOf(root).addChild(bar);
        shadowOf(service).setRootInActiveWindow(root);

        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));

        assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(install).getPerformedActions());
        assertTrue(shadowOf(cancel).getPerformedActions().isEmpty());
    }
}
