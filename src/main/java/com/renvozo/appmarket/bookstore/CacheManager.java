/*
 * Stores and loads Serializable objects as private files in the app's internal storage through
 * Java object streams, and reports the active network kind as one of three constants. readObject
 * checks isExistDataCache before opening the file. It deletes a file whose stored class no longer
 * matches, so later reads start clean. getNetworkType returns 0 when no case matches.
 */
package com.renvozo.appmarket.bookstore;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class CacheManager {
    /**
     * These are the values returned by getNetworkType; it returns 0 for no connection or an
     * unrecognized type.
     */
    public final static int NETTYPE_WIFI = 0X01;
    public final static int NETTYPE_CMWAP = 0X02;
    public final static int NETTYPE_CMNET = 0X03;

    /**
     * 对象缓存
     * @param context 上下文
     * @param ser 存储对象
     * @param file 缓存文件名
     */
    public static boolean saveObject(Context context, Serializable ser, String file) {
        // Stays false unless writeObject and flush both finish, so any exception, including a
        // failed open, yields false.
        boolean isSucess = false;
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = context.openFileOutput(file, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(ser);
            oos.flush();
            isSucess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each close sits in its own try, so a failure on one still lets the other run; a null
            // stream left by a failed open throws and is caught too. Errors here are discarded.
            try {
                oos.close();
            } catch (Exception e) {
            }
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
        return isSucess;
    }

    /**
     * 读取缓存对象
     * @param context 上下文
     * @param file 缓存文件名
     * @return 读取的缓存对象
     */
    public static Serializable readObject(Context context, String file) {
        Serializable ser = null;
        // A missing file returns null before any stream is opened, so callers get null both when
        // there is no cache and when it cannot be read.
        if (!isExistDataCache(context, file))
            return null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = context.openFileInput(file);
            ois = new ObjectInputStream(fis);
            ser = (Serializable) ois.readObject();
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
            // An InvalidClassException means the stored bytes no longer match the class. Deleting
            // the file makes the next call return null at the existence check instead of failing
            // again.
            if (e instanceof InvalidClassException) {
                File data = context.getFileStreamPath(file);
                data.delete();
            }
        } finally {
            try {
                ois.close();
            } catch (Exception e) {
            }
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        return ser;
    }

    /**
     * 判断是否存在该缓存
     * @param context 上下文
     * @param cachefile 查找的文件名
     * @return 是否存在
     */
    public static boolean isExistDataCache(Context context, String cachefile) {
        boolean exist = false;
        // A null context gives false rather than an exception.
        if (context != null) {
            File data = context.getFileStreamPath(cachefile);
            exist = (data.exists()) ? true : false;
        }
        return exist;
    }

    /**
     * 获取网络类型
     * @param context 上下文
     * @return 网络类型
     */
    public static int getNetworkType(Context context) {
        int netType = 0;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        // Mobile connections are told apart by their extra info, compared in lower case. For
        // example, "CMNET" becomes "cmnet" and gives 3, any other non-empty value gives 2, and
        // empty or null leaves 0.
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            String extraInfo = networkInfo.getExtraInfo();
            if (!TextUtils.isEmpty(extraInfo)) {
                if (extraInfo.toLowerCase().equals("cmnet")) {
                    netType = NETTYPE_CMNET;
                } else {
                    netType = NETTYPE_CMWAP;
                }
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = NETTYPE_WIFI;
        }
        return netType;
    }
}
