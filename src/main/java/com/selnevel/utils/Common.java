/*
 * Static Android helpers for building a launcher-shortcut Intent and broadcasting it with a bitmap
 * icon, fetching an image from a URL, and deriving a device identifier from telephony and Wi-Fi
 * fallbacks. They also read and write a user token through the DBHelper singleton under the key
 * "user_token". No state is kept in this class; persistence lives in DBHelper.
 */
package com.selnevel.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class Common {
	
	/**
	 * ↓ 添加图标快捷方式 ↓
	 * @param context:应用程序上下文
	 * @param shortcutName:图标名称
	 * @param shortcutIntent:启动Intent
	 * @param shortcutBmp:图标bitmap对象
	 **/
	public static void addShortcutFromNet(Context context, String shortcutName, Intent shortcutIntent, Bitmap shortcutBmp){   
	    // 添加快捷方式   
        Intent addShortcutIntent = new Intent( "com.android.launcher.action.INSTALL_SHORTCUT");   
        // 快捷方式名称   
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);   
        //是否允许重复   
        addShortcutIntent.putExtra("duplicate", false);    
        // 设置关联程序   
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);   
        // 快捷方式的图标   
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, shortcutBmp);   

        // The shortcut is only requested by broadcast, so the outcome depends on whichever
        // receiver handles the INSTALL_SHORTCUT action, and nothing is reported back to the
        // caller.
        context.sendBroadcast(addShortcutIntent);
	}    
    
	/**
	 * 获取机器的唯一标识
	 * @参数 context :获取标识的android应用程序上下文
	 */
	public static String getDeviceId(Context context) {

		// Candidates are tried in the order IMEI/MEID, IMSI, Wi-Fi MAC, then Wi-Fi IP, and the
		// first non-empty one becomes the result.
		String deviceId = "";
		String imeiStr = "";// 唯一的设备ID：GSM手机的 IMEI 和 CDMA手机的 MEID.  Return null if device ID is not available.
		String imsiStr = "";// 唯一的用户ID；例如：IMSI(国际移动用户识别码) for a GSM phone. Return null if it is unavailable.
		String macStr = "";// 唯一的Wifi地址(局域网地址)
		String lanIPStr = "";// 唯一的局域网IP地址

		try {
			// 以下使用手机设备的唯一号码作为机器 的唯一标识
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			
			// 1. 唯一的设备ID：GSM手机的 IMEI 和 CDMA手机的 MEID.  Return null if device ID is not available.
            imeiStr = tm.getDeviceId();
			if( imeiStr != null && !imeiStr.isEmpty() ){
				deviceId = imeiStr;
			}else{
				// 2. 唯一的用户ID；例如：IMSI(国际移动用户识别码) for a GSM phone. Return null if it is unavailable.
				imsiStr = tm.getSubscriberId();
				if(imsiStr != null && !imsiStr.isEmpty()){
					deviceId = imsiStr;
				}else{
					// 3. 唯一的Wifi地址(局域网地址)
					WifiManager wifiMgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
					WifiInfo info = wifiMgr.getConnectionInfo();
					macStr = info.getMacAddress(); // MAC address used by WifiManager
					if( macStr != null && !macStr.isEmpty() ){
						deviceId = macStr;
					}else{
						// 4. 唯一的局域网IP地址
						lanIPStr = "" + info.getIpAddress();
						if(lanIPStr != null && !lanIPStr.isEmpty()){
							deviceId = lanIPStr;
						}else{
							deviceId = "";
						}
					}
						
				}
			}
	
		} catch (Exception e) {
			// Any failure, such as a missing permission or a null system service, collapses to the
			// empty string instead of propagating.
			deviceId = "";
		}
		return deviceId;
	}
    
	@SuppressWarnings("deprecation")
	public static Bitmap getImgFromNet(String path){
	    Bitmap bitmap = null;

	    try {
	        URL url = new URL(path);
	        // The connection is opened and read synchronously, so the calling thread blocks until
	        // the server answers or the connection fails.
	        URLConnection conn = url.openConnection();
	        conn.connect();

	        InputStream in = conn.getInputStream();
	        // decodeStream returns null when the bytes are not a decodable image, so callers must
	        // handle a null Bitmap both here and after an IOException.
	        bitmap = BitmapFactory.decodeStream(in);
	        return bitmap;
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    return bitmap;
	}
	
	/**
	 * 获取启动程序的Intent
	 */
	public static Intent getShortCutIntent(String action, String packageName, String className, String Orientation, 
			String StartPlugin, String gameUrl, boolean IsFullScreen){
		Intent shortcutIntent = new Intent(action);
		shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);   

		// 设置关联程序   
		ComponentName comp = new ComponentName(packageName, className);
		shortcutIntent.setComponent(comp);
		// setFlags replaces any existing flags with NEW_TASK alone, so the target activity is
		// started in a new task.
		shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		shortcutIntent.putExtra("Orientation", Orientation);
		shortcutIntent.putExtra("StartPlugin", StartPlugin);
		// Option packs the URL into one string; for example, gameUrl "abc" gives "gameUrl,abc;".
		shortcutIntent.putExtra("Option", "gameUrl," + gameUrl + ";");
		shortcutIntent.putExtra("IsFullScreen", IsFullScreen);
	
		return shortcutIntent;	
	}
	
	public static String getUserToken(Context context){
		DBHelper dbHelper = DBHelper.getInstance(context);
		String[] strArray = dbHelper.getData("user_token");
		// getData returns {cacheData, createTime} or null, so a length-2 array means the key
		// exists. The token is element 0, and absence gives "" rather than null.
		if (strArray != null && strArray.length == 2){
			return strArray[0];
		} else {
			return "";
		}
	}
	
	public static void writeUserToken(Context context, String data){
		// This is an insert-or-update keyed on "user_token", so repeated writes replace the single
		// stored token and refresh its timestamp.
		DBHelper dbHelper = DBHelper.getInstance(context);
		dbHelper.addOrUpdateURLData("user_token", data);
	}
}
