/*
 * Loads the bundled LayaStaticConfig.ini resource into one StaticConfigData held by a lazily
 * created singleton. The private constructor calls parseIni, which hands the stream to IniParser.
 * parseIni then copies the key=value pairs found before any [section] header into the data fields.
 * GetConfigData returns that same mutable object.
 */
package com.selnevel.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 *  读取部分资源配置文件
 */
public class StaticConfig {
	private static StaticConfig msStaticConfig = null;
	private Context mContext = null;
	private StaticConfigData mData = new StaticConfigData();
	private boolean mInitOK = false;

	private StaticConfig() {
		// Class.getResourceAsStream yields null when the resource is absent, and the parser then
		// fails while wrapping that null in a reader.
		parseIni(getClass().getResourceAsStream(
				"/assets/LayaStaticConfig.ini"));
	}

	public static StaticConfig GetInstance() {
		if (msStaticConfig == null) {
			msStaticConfig = new StaticConfig();
		}
		return msStaticConfig;
	}

	public StaticConfigData GetConfigData() {
		return mData;
	}

	public void Init(Context context) {
		mContext = context;
	}

	public boolean parseIni(InputStream stream) {
		boolean ret = true;
		try {
			IniParser iniParser = new IniParser(this, stream);
			// storeType must be present and an integer. A missing key passes null to parseInt,
			// which throws NumberFormatException; the IOException handler does not catch it, so
			// GetInstance throws.
			mData.STORETYPE = Integer.parseInt(iniParser.getProperty(null,
					"storeType"));
			// The remaining keys are optional; an absent one sets its field to null.
			mData.WEBAPI_URL = iniParser.getProperty(null, "webapi_url");
			mData.WEBAPI_DEVELOP_URL = iniParser.getProperty(null,
					"webapi_develop_url");
			mData.WEBVIEW_REG_URL = iniParser.getProperty(null, "webview_reg_url");
			mData.WEBVIEW_PAY_URL = iniParser.getProperty(null, "webview_pay_url");
			mData.WEBVIEW_PAYOK_URL = iniParser.getProperty(null, "webview_payok_url");
			mData.PAY_HOST = iniParser.getProperty(null, "pay_host");
			mData.PAY_NOTIFY_URL = iniParser.getProperty(null, "pay_notify_url");
			mData.PAY_GETCHARGE_URL = iniParser.getProperty(null, "pay_getcharge_url");
			mData.WEBSTATISTICS = iniParser.getProperty(null, "webStatistics");
			mData.CHECK_VERSION_URL = iniParser.getProperty(null, "check_version_url");
			mData.DOWNLOAD_APK = iniParser.getProperty(null, "download_apk");

		} catch (IOException e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

	/**
	 * parseIni fills this only in part: SPID and the two MD5 fields keep their defaults.
	 */
	public static class StaticConfigData {

		public int STORETYPE;
		public int SPID;

		public String WEBAPI_URL; // 服务器地址
		public String WEBAPI_DEVELOP_URL; // 服务器地址-开发用
		public String WEBVIEW_REG_URL; // 注册地址
		public String WEBVIEW_PAY_URL; // 支付地址
		public String WEBVIEW_PAYOK_URL;
		public String PAY_HOST; // 支付服务器
		public String PAY_NOTIFY_URL; // 支付回调地址
		public String PAY_GETCHARGE_URL;
		public String WEBSTATISTICS; // 数据统计
		public String CHECK_VERSION_URL; // 检查更新
		public String DOWNLOAD_APK;

		public String NATIVEPLUGIN_JARMD5 = null;
		public String NATIVEPLUGIN_SOMD5 = null;
	}

}
