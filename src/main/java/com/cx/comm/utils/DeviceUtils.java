package com.cx.comm.utils;

import android.os.Environment;

public class DeviceUtils {

    /**
     * True when the external storage is mounted for reading and writing.
     */
    public static boolean isSDCardReady() {
        // A read-only mount (MEDIA_MOUNTED_READ_ONLY) counts as not ready.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
