/*
 * Persists Serializable objects as private files in the app's internal storage and reads them back
 * with standard Java object streams. readObject first calls isExistDataCache, so a missing file
 * yields null without opening any stream. A file whose stored class no longer matches is deleted
 * when it is read. Both read and write report failure only through their return value (false or
 * null), after printing the stack trace.
 */
package com.renvozo.appmarket.framework.okhttp;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 
 * 数据缓存管理类
 * 
 */
public class CacheManager {
	/**
	 * 保存对象
	 * 
	 * @param ser
	 * @param file
	 */
	public static boolean saveObject(Context context, Serializable ser,
			String file) {
		boolean result = false;
		ObjectOutputStream oos = null;
		FileOutputStream fos = null;
		try {
			fos = context.openFileOutput(file, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// If opening the file failed, oos and fos are still null, and the exception thrown
				// by close is absorbed by the empty catch.
				oos.close();
			} catch (Exception e) {
			}
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * 
	 * 读取对象
	 * 
	 * @param file
	 */
	public static Serializable readObject(Context context, String file) {
		if (!isExistDataCache(context, file))
			return null;
		Serializable ser = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = context.openFileInput(file);
			ois = new ObjectInputStream(fis);
			// A file written with a different class version makes readObject throw
			// InvalidClassException. The handler below deletes that file, so the next call returns
			// null early, while other read errors keep the file.
			ser = (Serializable) ois.readObject();
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
			// 反序列化失败 - 删除缓存文件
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
	 * 判断缓存是否存在
	 * 
	 * @param cachefile
	 */
	public static boolean isExistDataCache(Context context, String cachefile) {
		boolean exist = false;
		if (context != null) {
			File data = context.getFileStreamPath(cachefile);
			if (data.exists())
				exist = true;
		}
		return exist;
	}
}
