/*
 * Holds a global enabled switch, true by default, that any code can change.
 */
package com.cx.puse;

public class Settings {
    private static final String TAG = Settings.class.getSimpleName();

    public static boolean enabled = true;
}
