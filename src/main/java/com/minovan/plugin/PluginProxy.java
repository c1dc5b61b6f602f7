package com.minovan.plugin;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;

import com.minovan.download.DownloadListener2;
import com.minovan.download.PluginDownloader;
import com.minovan.ilayaplugin.IPlugin;
import com.minovan.ilayaplugin.IPluginRuntimeProxy;
import com.minovan.util.PluginLoadingHelper;
import com.selnevel.ibridge.IExternalRuntimeProxy;
import com.selnevel.utils.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class PluginProxy extends Handler implements IPluginRuntimeProxy {

	private static String Tag = "PluginProxy";

	/**
	 * The implicit Handler() super constructor binds this proxy to the calling thread's Looper, so
	 * it must be built on a Looper thread. handleMessage then runs there.
	 */
	public PluginProxy(Context context, PluginLoadingHelper chromeClient, DownloadListener2 listener)
	{
		m_context	= context;
		m_webChromeClient	= chromeClient;
		mDownloadLis = listener;
		File baseDir = m_context.getCacheDir();
		// Overwrites the static default, so the static cache methods use the most recently
		// constructed proxy's context cache dir from then on.
		_layaSystemCache = baseDir.getAbsolutePath() + File.separator;		
	}

	public static boolean cacheExist(String engineName, String md5){
		LogUtil.d(Tag, "PluginProxy.cacheExist name="+engineName+"  dir="+md5);
		// The sdcard copy is checked first. Only a non-empty directory counts as a cache.
		File cacheDir = new File(mGameCacheDirInSdcard+engineName+File.separator+md5);
		if(cacheDir.exists() && cacheDir.isDirectory()){
			File[] files =cacheDir.listFiles();
			if(files!=null&&files.length!=0){
				LogUtil.d(Tag, "PluginProxy.cacheExist cache in sdcard");
				return true;
			}
		}
		

		
		cacheDir = new File(_layaSystemCache+engineName+File.separator+md5);
		if(cacheDir.exists() && cacheDir.isDirectory()){
			File[] files =cacheDir.listFiles();
			if(files!=null&&files.length!=0){
				LogUtil.d(Tag, "PluginProxy.cacheExist cache in data");
				return true;
			}
		}
		
		LogUtil.d(Tag, "PluginProxy.cacheExist return false");
		return false;
	}
	
	public static void deleteAllCache(){
		LogUtil.d(Tag, "PluginProxy.deleteAllCache");
		PluginDownloader.deleteRecursive(mGameCacheDirInSdcard);
		PluginDownloader.deleteRecursive(_layaSystemCache);
	}
	
	public static void deleteCache(String engineName, String md5){
		LogUtil.d(Tag, "PluginProxy.deleteCache engine name="+engineName+"  dir="+md5);
		PluginDownloader.deleteRecursive(mGameCacheDirInSdcard+engineName+File.separator+md5);
		PluginDownloader.deleteRecursive(_layaSystemCache+engineName+File.separator+md5);
	}
	
	/**
	 * 设置Options
	 * @param key
	 * @param value
	 */
	public void setOption(String key, String value){
		LogUtil.d(Tag, "PluginProxy.setOption key="+key+"  value="+value);
		if (m_OptionHashMap==null){
			m_OptionHashMap = new HashMap<String, String>();
		}
		// A repeated key replaces the earlier value.
		m_OptionHashMap.put(key, value);
	}
	

	/**
	 * 设置启动界面的方向
	 * @param orientation portrait为竖屏，其他取值为横屏
	 */
	public void setScreenOrientation(String orientation){
		LogUtil.d(Tag, "PluginProxy.setScreenOrientation");
	    m_ScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	    // Any value other than "portrait" gives landscape. A null value throws.
	    if(orientation.equals("portrait")){
	    	m_ScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	    }else if(orientation.equals("landscape")){
	    	m_ScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	    }
	}  

	public void setFullScreen(boolean isFullScreen){
	    m_isFullScreen	= isFullScreen;
	}  
	/**
	 * 根据游戏名称启动游戏引擎
	 * @param name
	 */
	public void start(String name){
		long time = System.currentTimeMillis();
		// Debounce: a call within 1000 ms of the previous call is ignored. The timestamp is still
		// updated, so calls at 0, 500 and 1200 ms start only once, and the next accepted call must
		// come 1000 ms after the last tap.
		if(time - mCallStartTime >1000){
			mCallStartTime = time;
		}else{
			LogUtil.d(Tag, "PluginProxy.start: double click button");
			mCallStartTime = time;
			return;
		}
		m_pluginName = name;
		m_pluginMgr = new PluginManager(m_context, this, m_webChromeClient, mDownloadLis);		
		new Thread(new LoadPluginTask(this, name)).start();
		// This is set as soon as loading begins, before the plugin exists.
		isGameRunning	= true;
	}
	
	/**
	 * 判断Game是否在运行
	 */
	public boolean isGameRunning()
	{
		return isGameRunning;
	}

	private void onStop() {
		LogUtil.d(Tag, "PluginProxy.onStop");
		try {
			isGameRunning = false;
			m_View = null;
			if( m_pluginMgr != null ) {
				m_pluginMgr.stopDownloader();
				m_pluginMgr = null;
			}

			if( m_GamePlugin != null ) {
				m_GamePlugin.game_plugin_onStop();	
			}

			onHideCustomView();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// This is cleared outside the try, so the plugin is dropped even if its own onStop throws.
		m_GamePlugin = null;
	}
	
	/**
	 * 显示游戏视图
	 */
	private void onShowCustomView() {

		if (Looper.myLooper() == Looper.getMainLooper()) {
			onShowCustomViewImpl();
		} else {
			// Off the main thread, the view change is posted to the main looper instead of run
			// directly.
			runOnUiThread(new ShowCustomViewTask(this));
		}
	}

	final void onShowCustomViewImpl(){
		m_webChromeClient.start(m_View, m_GamePlugin);
	}
	
	/**
	 * 隐藏游戏视图
	 */
	private void onHideCustomView(){
		if (Looper.myLooper() == Looper.getMainLooper()) {
			onHideCustomViewImpl();
		} else {
			runOnUiThread(new HideCustomViewTask(this));
		}
	}
	
	final void onHideCustomViewImpl(){
		m_webChromeClient.finish();
	}
	
	
	private void runOnUiThread(Runnable runnable) {
		// This handler is static, created once and shared by every instance.
		if (mHandlerOnUi == null) {
			mHandlerOnUi = new Handler(Looper.getMainLooper());
		}
		mHandlerOnUi.post(runnable);
	}
	
	/**
	 * 发送消息到本Handler处理
	 */
	public void dispatchMessage(int msgid, Object obj){
		Message msg = obtainMessage(msgid);
		msg.obj = obj;
		sendMessage(msg);
	}
	
	@Override
	public void handleMessage(Message msg){
	
		switch (msg.what){
		// The obj must be the loaded IPlugin; no other what value is handled.
		case 100://引擎插件加载完成，启动引擎
			m_GamePlugin = (IPlugin)msg.obj;
			startGameEngine();
			break;
		}
	}
	
	private void startGameEngine(){
		try {			
			// The runtime proxy is set first, then the options, then init, so the plugin sees all
			// of them before it initialises.
			m_GamePlugin.game_plugin_set_runtime_proxy(this);	
			if (m_OptionHashMap != null){
				Iterator<?> iter = m_OptionHashMap.entrySet().iterator();
				while (iter.hasNext()) {
					@SuppressWarnings("rawtypes")
					Map.Entry entry = (Map.Entry) iter.next();
					@SuppressWarnings("unchecked")
					String key = (String)entry.getKey(); 
					String val = (String)entry.getValue();
					m_GamePlugin.game_plugin_set_option(key, val);
				}
				// Options are applied once and then cleared. setOption must be called before
				// loading finishes, and must be called again for the next start.
				m_OptionHashMap.clear();
			}
			m_GamePlugin.game_plugin_init();
			m_View = m_GamePlugin.game_plugin_get_view();
			onShowCustomView();
			if (m_pluginMgr != null) {
				// The install dir is kept before m_pluginMgr is dropped so that
				// laya_get_value("SoPath") still answers afterwards.
				m_installDir = m_pluginMgr.getInstallDir();
			}
			m_pluginMgr = null;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public Object laya_get_value(String key) {
		LogUtil.d(Tag, "laya_get_value key="+key);
		// Keys match case-insensitively, and a null key throws. Unknown keys return null.
		if (key.equalsIgnoreCase("SoPath") || key.equalsIgnoreCase("LibDir")){
			return m_pluginMgr != null ? m_pluginMgr.getInstallDir() : m_installDir;
		}
		else if (key.equalsIgnoreCase("CacheDirInSdcard")){
			return mGameCacheDirInSdcard+m_pluginName+File.separator;
		}
		else if (key.equalsIgnoreCase("CacheDir")){
			return _layaSystemCache+m_pluginName+File.separator;
		}
		else 
			return null;
	}
	
	@Override
	public boolean laya_set_value(String key, Object value) {
		return false;
	}

	/**
	 * 停止游戏引擎
	 */
	@Override
	public void laya_stop_game_engine() {
		LogUtil.d(Tag, "laya_stop_game_engine");
		onStop();		
	}
	
	

	@Override
	public Object laya_invoke_Method(String method, Bundle params){
		return null;
	}

	public void exit(){
		LogUtil.d(Tag, "PluginProxy.exit");
		onStop();
	}
	
	public void onPause(){
		LogUtil.d(Tag, "PluginProxy.onPause");
		if(m_GamePlugin != null) {
			m_GamePlugin.game_plugin_onPause();
			isPause	= true;
		}
	}

	public void onResume(){
		LogUtil.d(Tag, "PluginProxy.onResume");
		// Resume is forwarded only after a pause this proxy forwarded itself.
		if(m_GamePlugin != null && isPause == true) {
			m_GamePlugin.game_plugin_onResume();
			isPause	= false;
		}
	}

	public void onConfigurationChanged (Configuration newConfig){
		if(m_GamePlugin !=null) {
			m_GamePlugin.game_plugin_configonChanged(newConfig);
		}
	}

	public int intercept_key(int keyCode) {
		if( m_GamePlugin == null )
			return -1;
		// Returns -1 when no plugin is loaded, 1 when the plugin consumed the key, and 0
		// otherwise.
		return m_GamePlugin.game_plugin_intercept_key(keyCode) ? 1 : 0;
	}
	
	public String GetPluginName(){
		return m_pluginName;
	}
	
	@Override
	public void Logout(JSONObject jsonData, ValueCallback<JSONObject> callBack){
		// Without an external proxy the request is dropped and the callback is never invoked.
		if (mExternalProxy != null)
			runOnUiThread(new LogoutTask(this, jsonData, callBack));
	}
	
	@Override
	public void Login(JSONObject jsonData, ValueCallback<JSONObject> callBack){
		LogUtil.e("LayaPluginManager_Proxy", "Login = " + jsonData.toString() + " mExternalProxy = " + mExternalProxy);
		if (mExternalProxy != null)
			runOnUiThread(new LoginTask(this, jsonData, callBack));
	}
	
	@Override
	public void Share(JSONObject jsonData, ValueCallback<JSONObject> callBack){
		if (mExternalProxy != null)
			runOnUiThread(new ShareTask(this, jsonData, callBack));
	}
	
	@Override
	public void Pay(JSONObject jsonData, ValueCallback<JSONObject> callBack){
		if (mExternalProxy != null)
			runOnUiThread(new PayTask(this, jsonData, callBack));
	}
	
	@Override
	public void GetFriendsList(JSONObject jsonData, ValueCallback<JSONObject> callBack){
		if (mExternalProxy != null)
			runOnUiThread(new GetFriendsListTask(this, jsonData, callBack));
	}
	
	@Override
	public void OpenBBS(JSONObject jsonData, ValueCallback<JSONObject> callBack){
		if (mExternalProxy != null)
			runOnUiThread(new OpenBBSTask(this, jsonData, callBack));
	}	
	
	@Override
	public void SendMessageToPlatform(JSONObject jsonData, ValueCallback<JSONObject> callBack){
		if (mExternalProxy != null)
			runOnUiThread(new SendMessageTask(this, jsonData, callBack));
	}
	
	@Override
	public void PushIcon(JSONObject jsonData, ValueCallback<JSONObject> callBack){
		if (mExternalProxy != null)
			runOnUiThread(new PushIconTask(this, jsonData, callBack));
	}
	
	public void SetExternalRuntimeProxy(IExternalRuntimeProxy proxy){
		mExternalProxy = proxy;
	}
	
	private Context	 				m_context = null;
	private long					mCallStartTime = 0l;
	private PluginLoadingHelper 				m_webChromeClient	= null;
	
	private View					m_View				= null;
	PluginManager					m_pluginMgr			= null;
	private String					m_installDir		= null;
	private IPlugin m_GamePlugin = null;
	private boolean	 isGameRunning	= false; 
	private boolean	 isPause	= false; 
	private HashMap<String, String>	m_OptionHashMap		= null;
	private int			 m_ScreenOrientation = -1;
	private Boolean		m_isFullScreen = true;
	private	String m_pluginName;
	IExternalRuntimeProxy mExternalProxy = null;
	
	private static Handler mHandlerOnUi = null;
	private static final String mGameCacheDirInSdcard = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"game_cache/";
    private static String _layaSystemCache = "/data/data/com.demo.laya/files/game_cache/";
    private DownloadListener2 mDownloadLis = null;

}
