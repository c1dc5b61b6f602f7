/*
 * Holds a single static environment tag, starting as "dev", and reports whether it equals the
 * production, pre-release or development value.
 */
package com.renvozo.appmarket.framework.view.ptr.util;

/**
 * 环境工具类
 */
public class Env {

    private static final String ENV_PROD = "prod";
    private static final String ENV_PRE  = "pre";
    private static final String ENV_DEV  = "dev";

    /**
     * Any string can be set; a value other than the three constants makes all three checks return
     * false.
     */
    private static String sEnvTag = ENV_DEV;

    public static boolean isProd() {
        return ENV_PROD.equals(sEnvTag);
    }

    public static boolean isPre() {
        return ENV_PRE.equals(sEnvTag);
    }

    public static boolean isDev() {
        return ENV_DEV.equals(sEnvTag);
    }

    public static String getEnvTag() {
        return sEnvTag;
    }

    public static void setEnvTag(String envTag) {
        Env.sEnvTag = envTag;
    }
}
