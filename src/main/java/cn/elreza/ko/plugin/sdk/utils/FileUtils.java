/*
 * Null-tolerant file helpers: an existence check and a lookup of the first entry listed in a
 * directory.
 */
package cn.elreza.ko.plugin.sdk.utils;

import java.io.File;

public class FileUtils {

    public static boolean isFileExisting(File file) {
        if (file != null) {
            return file.exists();
        }
        return false;
    }

    public static File getFirstFile(String fileDir) {
        File file = null;
        File dir = new File(fileDir);
        if (dir != null && dir.exists()) {
            // listFiles promises no order, so the first entry is arbitrary; null comes back for a
            // missing directory or an empty listing.
            File[] files = dir.listFiles();
            if (files != null && files.length != 0) {
                file = files[0];
            }
        }
        return file;
    }
}
