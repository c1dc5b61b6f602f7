/*
 * Tests write access to external storage by creating, then deleting, a directory named after the
 * current time in milliseconds.
 */
package cn.elreza.ko.plugin.sdk.utils;

import android.os.Environment;

import java.io.File;

public class StorageChecker {

    public static boolean isExternalStorageWritable() {
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis());
        boolean flag;
        if (!file.mkdirs()) {
            flag = false;
        } else {
            file.delete();
            flag = true;
        }
        return flag;
    }
}
