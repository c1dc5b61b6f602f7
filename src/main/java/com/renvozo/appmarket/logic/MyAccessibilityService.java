package com.renvozo.appmarket.logic;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Auto-install, once the user turns it on in the system's accessibility settings (see
 * AutoInstallGuideActivity and ManageFragment): in the package installer's windows it presses the
 * install, next and done buttons, so a downloaded game installs without more taps.
 */
public class MyAccessibilityService extends AccessibilityService {

    private static final String[] BUTTONS = {"安装", "下一步", "完成", "Install", "Next", "Done"};

    /** How the service was last called on; BaseFrameActivity sets it back to 0 once a game is installed. */
    public static int INVOKE_TYPE = 0;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root != null) {
            for (String text : BUTTONS) {
                if (press(root, text)) {
                    return;
                }
            }
        }
    }

    /** Clicks the first clickable, enabled node under node whose text is text. */
    private static boolean press(AccessibilityNodeInfo node, String text) {
        if (node == null) {
            return false;
        }
        CharSequence label = node.getText();
        if (label != null && text.equalsIgnoreCase(label.toString().trim()) && node.isClickable() && node.isEnabled()) {
            node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            return true;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            if (press(node.getChild(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onInterrupt() {
    }
}
