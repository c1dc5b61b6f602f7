/*
 * Produces one device identifier string per process and keeps it in three stores so it can be
 * recovered when one is lost: the "plugin" preferences, a file under an external-storage
 * directory, and a file in the plugin directory. getDid reads all three and takes the first
 * non-empty value in that order. When all are empty it builds a JSON description of the device. It
 * then writes the chosen value back into each store that was empty. Both file names are the hash
 * from getPackageNameMD5, getDidMD5 hashes the result, and the singleton caches every value after
 * first use.
 */
package com.cx.comm.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.cx.puse.AppContextHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class PluginDidUtil {

    /**
     * Used as the package name when no Context is available, so files are then named after the
     * hash of this string.
     */
    private final String DEFAULT_PACKAGE_NAME = "com.cx.loader";
    private final String CXDID_UTIL_PACKAGE_NAME = "cxdid_util_package_name";
    private final String CXDID_UTIL_PACKAGE_NAME_MD5 = "cxdid_util_package_name_md5";
    private final String CX_DID_KEY = "cx_did_key";
    /**
     * Appended to the external storage root rather than used as an absolute path.
     */
    private final String CX_DID_FILE = "/system/settings";
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile PluginDidUtil instance;

    private String packageName;
    private String packageNameMD5;

    private String did;
    private String didMD5;

    private PluginDidUtil() {
    }

    public static PluginDidUtil getInstance() {
        if (instance == null) {
            synchronized (PluginDidUtil.class) {
                if (instance == null) {
                    instance = new PluginDidUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Name and hash are each resolved once and kept in fields; with a context they are first read
     * from preferences and saved there when absent, so the first stored name keeps being used
     * later. If the first call has a null context, the default name stays in the field for the
     * life of the object.
     */
    private String getPackageNameMD5(Context context) {
        if (packageName == null) {
            if (context == null) {
                packageName = DEFAULT_PACKAGE_NAME;
            } else {
                packageName = PluginPreferencesHelper.readString(context, CXDID_UTIL_PACKAGE_NAME, "");
                if (packageName.length() == 0) {
                    packageName = context.getPackageName();
                    PluginPreferencesHelper.saveString(context, CXDID_UTIL_PACKAGE_NAME, packageName);
                }
            }
        }
        if (packageNameMD5 == null) {
            if (context == null) {
                packageNameMD5 = CXMD5Utils.md5String(packageName);
            } else {
                packageNameMD5 = PluginPreferencesHelper.readString(context, CXDID_UTIL_PACKAGE_NAME_MD5, "");
                if (packageNameMD5.length() == 0) {
                    packageNameMD5 = CXMD5Utils.md5String(packageName);
                    PluginPreferencesHelper.saveString(context, CXDID_UTIL_PACKAGE_NAME_MD5, packageNameMD5);
                }
            }
        }
        return packageNameMD5;
    }

    public String getDid() {
        if (this.did != null) {
            return this.did;
        }

        Context context = AppContextHolder.context;
        String cxDid = "";
        if (context == null) {
            cxDid = "";
        } else {
            cxDid = PluginPreferencesHelper.readString(context, CX_DID_KEY, "");
        }

        // Both file sources are read and written only when external storage is mounted; otherwise
        // their File variables stay null and both count as empty.
        boolean mExternalStorageAvailable = Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED);
        String externalDid = "";
        File externalDidFile = null;
        if (mExternalStorageAvailable) {
                externalDidFile = new File(Environment.getExternalStorageDirectory() + CX_DID_FILE, getPackageNameMD5(context));
            if (externalDidFile.exists()) {
                FileInputStream read = null;
                try {
                    read = new FileInputStream(externalDidFile);
                    // available() gives the length of a local file, so one read fills the buffer;
                    // any exception leaves the value empty.
                    byte[] buffer = new byte [read.available()];
                    read.read(buffer);
                    externalDid = new String(buffer);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (read != null) {
                            read.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (externalDid == null) {
                    externalDid = "";
                }
            } else {
                // A missing file is created empty, together with its directories, so the
                // write-back below has a target; an empty file reads as no value next time.
                externalDidFile.getParentFile().mkdirs();
                try {
                    externalDidFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        String pluginDid = "";
        File pluginDidFile = null;
        if (mExternalStorageAvailable) {
            // Storage is mounted in this branch, so getPluginDir places the directory on external
            // storage and does not touch the context.
            pluginDidFile = new File(PluginStorageUtil.getPluginDir(context), getPackageNameMD5(context));
            if (pluginDidFile.exists()) {
                FileInputStream read = null;
                try {
                    read = new FileInputStream(pluginDidFile);
                    byte[] buffer = new byte [read.available()];
                    read.read(buffer);
                    pluginDid = new String(buffer);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (read != null) {
                            read.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (pluginDid == null) {
                    pluginDid = "";
                }
            } else {
                pluginDidFile.getParentFile().mkdirs();
                try {
                    pluginDidFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Example: preferences empty, external file holds "abc", plugin file empty gives did
        // "abc"; "abc" is then saved to preferences and written into the plugin file, and the
        // external file is left as is.
        if (cxDid.length() != 0) {
            this.did = cxDid;
        } else if (externalDid.length() != 0){
            this.did = externalDid;
        } else if (pluginDid.length() != 0) {
            this.did = pluginDid;
        } else if (cxDid.length() == 0 && externalDid.length() == 0){
            // Built only when every source is empty, from build fields plus a hardware id; with a
            // null context the hardware id is left empty.
            this.did = "{\"manufacturer\":\"" + Build.MANUFACTURER + "\", " +
                "\"brand\":\"" + Build.BRAND + "\", " +
                "\"device\":\"" + Build.DEVICE + "\", " +
                "\"model\":\"" + Build.MODEL + "\", " +
                "\"serial\":\"" + Build.SERIAL + "\", " +
                "\"fingerprint\":\"" + Build.FINGERPRINT + "\", " +
                "\"version_sdk_int\":\"" + Build.VERSION.SDK_INT + "\", " +
                "\"version_release\":\"" + Build.VERSION.RELEASE + "\", ";
            // ANDROID_ID wins; the IMEI from CXUtil is used only when it is empty, and either one
            // is stored under the "android_id" key.
            String id = context == null ? "" : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String imeiID = context == null ? "" : CXUtil.getPhoneImeiID(context);
            if (!TextUtils.isEmpty(id)) {
                imeiID = id;
            } else {
                imeiID = TextUtils.isEmpty(imeiID) ? "" : imeiID;
            }
            this.did += "\"android_id\":\"" + imeiID + "\"}";
        }

        // Only stores that came back empty are filled, so a non-empty copy is never overwritten
        // even when it differs from the chosen value.
        if (cxDid.length() == 0 && context != null) {
            PluginPreferencesHelper.saveString(context, CX_DID_KEY, this.did);
        }
        if (externalDid.length() == 0 && mExternalStorageAvailable) {
            FileOutputStream write = null;
            try {
                write = new FileOutputStream(externalDidFile);
                write.write(this.did.getBytes());
                write.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (write != null) {
                        write.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (pluginDid.length() == 0 && mExternalStorageAvailable) {
            FileOutputStream write = null;
            try {
                write = new FileOutputStream(pluginDidFile);
                write.write(this.did.getBytes());
                write.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (write != null) {
                        write.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return this.did;
    }

    /**
     * Hashes getDid's result with CXMD5Utils once and caches it, falling back to an empty string;
     * the first call triggers getDid's disk and preference I/O.
     */
    public String getDidMD5() {
        if (this.didMD5 != null) {
            return this.didMD5;
        }

        if (getDid() != null) {
            this.didMD5 = CXMD5Utils.md5String(did);
        }
        if (this.didMD5 == null) {
            this.didMD5 = "";
        }
        return this.didMD5;
    }
}
