/*
 * Holds the app's custom permission names as string constants, so other code can refer to them
 * without repeating the literals. The nested permission class has only these constants and no
 * behaviour.
 */
package com.renvozo.appmarket;

public final class Manifest {
    public static final class permission {
        public static final String ACCESS_DOWNLOAD_MANAGER = "com.renvozo.appmarket.permission.ACCESS_DOWNLOAD_MANAGER";
        public static final String ACCESS_DOWNLOAD_MANAGER_ADVANCED = "com.renvozo.appmarket.permission.ACCESS_DOWNLOAD_MANAGER_ADVANCED";
        public static final String JPUSH_MESSAGE = "com.renvozo.appmarket.permission.JPUSH_MESSAGE";
        public static final String SEND_DOWNLOAD_COMPLETED_INTENTS = "com.renvozo.appmarket.permission.SEND_DOWNLOAD_COMPLETED_INTENTS";
        public static final String appmarket = "getui.permission.GetuiService.com.meitu.appmarket";
    }
}
