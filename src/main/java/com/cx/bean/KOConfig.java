package com.cx.bean;

import android.os.Environment;

import java.io.File;

/**
 * Switches of the KO plug-in SDK. HostUtils.getHost sets isDebugMode from the marker file
 * .vscfg/.cmsnspre on the SD card; the marker .vscfg/.kopt beside it turns on the local mode, which
 * installs the arena from a file already in the plug-in directory instead of downloading it.
 */
public class KOConfig {
    /**
     * HostUtils.getHost writes this flag; it is false until then.
     */
    public static boolean isDebugMode = false;

    /**
     * Plug-ins built for an API level below 23 go through the container's permission screen first.
     */
    public static final boolean ENABLE_RUNTIME_PERMISSION_CHECKING = true;

    /**
     * The marker is checked on every call, so adding or removing it needs no restart.
     */
    public static boolean isKoptExist() {
        return new File(Environment.getExternalStorageDirectory() + "/.vscfg/.kopt").exists();
    }
}
