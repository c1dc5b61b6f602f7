package com.minovan.plugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.minovan.download.DownloadListener2;
import com.minovan.download.PluginDownloader;
import com.minovan.ilayaplugin.IPlugin;
import com.minovan.util.PluginLoadingHelper;
import com.selnevel.utils.LogUtil;
import com.selnevel.utils.PluginConfigLoader;
import com.selnevel.utils.PluginEntry;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads one plugin per loadPlugin call: check for updates, download if needed, load the dex by
 * reflection, then post message 100 (instance) or 102 (failure) to the PluginProxy.
 */
public final class PluginManager implements DownloadListener2{

	public PluginManager(Context context, PluginProxy proxy, PluginLoadingHelper chromeClient, DownloadListener2 listener){
		this.context = context;
		this.pluginProxy = proxy;
		webChromeClient = chromeClient;
		this.downloadListener = listener;
	}
	
	/**
	 * Created lazily on the main looper, so callbacks from download threads can reach the loading
	 * UI.
	 */
	private void postToMainThread(Runnable runnable) {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		mainHandler.post(runnable);
	}

	@SuppressLint("NewApi")
	private IPlugin installPlugin(String dexPath){
		Class<?> clazz = null;
		IPlugin jar = null;
		
		try {
			
			PluginEntry plugin = PluginConfigLoader.getInstance().getPlugin(pluginInfo.getPluginKey());
			ClassLoader parent;
			
			parent = getDexClassLoader(dexPath);
			
			String reflect_class = LayaPluginManager.getInstance().getReflectClass(pluginInfo.getPluginKey());
			
			LogUtil.d("PluginManager", "PluginManager.installPlugin plugin:"+dexPath+" reflect class = "+reflect_class);
			
			// The reflect class needs a public constructor that takes a single Context. Any
			// failure is logged and returns null.
			clazz = parent.loadClass(reflect_class);
			Class<?>[] parmars = { Context.class };
			// 用构造函数创建对象
			Object[] obj = new Object[] { context };
			Constructor<?> c = clazz.getConstructor(parmars);
			jar = (IPlugin) c.newInstance(obj);
		} catch (Exception e) {
			LogUtil.d("PluginManager", "Exception:" + e.getMessage());
			e.printStackTrace();
		}
		
		return jar;
		
	}


	/**
	 * Static, so loaders are shared by all instances and keyed by dex path. A path that loaded
	 * once is reused until it is removed.
	 */
	private static Map<String, DexClassLoader> pluginLoaders = new HashMap<String, DexClassLoader>();
	private Handler mainHandler = null;
	
	private PluginLoadingHelper webChromeClient = null;
	private boolean loadingEngine = false;
	private boolean downloading  = false;
	
	private Context context = null;
	private PluginProxy pluginProxy = null;
	private PluginDownloader downloader = null;
	private PluginInfo pluginInfo = null;
	
	private DownloadListener2 downloadListener = null;
	private String installDir;
	private String currentInstallDir;

	private void finishLoadingOnUi() {
		// Acts only while a download is in progress and a loading helper exists.
		if( (null != webChromeClient) && downloading ) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				finishLoading();
			} else {
				postToMainThread(new ProxyFinishTask(this));
			}
		}
	}
	
	final void finishLoading(){
		downloading = false;
		webChromeClient.hideLoading();
	}
	/**
	 * Must run on the main thread because it shows the loading UI. The download itself starts on a
	 * new thread after a 500 ms delay.
	 */
	public final void startBackgroundDownload() {
		webChromeClient.showLoading();
		DelayedDownloadTask delayedTask = new DelayedDownloadTask(this);
		(new Thread(delayedTask)).start();
	}

	public final void loadPlugin(String name) {
		LogUtil.d("PluginManager", "PluginManager.LoadPlugin engine name："+name);
		// Blocks a second load until onDownloadResult clears the flag.
		if( !loadingEngine ){
			pluginInfo = new PluginInfo(name);

			downloader = new PluginDownloader(context, name);
			long totalSize = downloader.getTotalSize();
			
			PluginInfo plugInfo = pluginInfo;
			LogUtil.d("PluginManager", "PluginManager.setGamePluginSize total size："+totalSize);
			loadingEngine = true;
			downloader.checkUpdate(this);
		}
	}
	
	public final void startDownloader() {
		downloader.download(this);
	}
	
	public final void stopDownloader(){
		finishLoadingOnUi();
		if(downloader!=null){
			downloader.cancelDownload(new ResumeDownloadCallback(this));
		}
	}
	
	private DexClassLoader getDexClassLoader(String path){
		DexClassLoader loader = pluginLoaders.get(path);
		if(loader == null){
			LogUtil.d("PluginManager", "getDexClassLoader---pluginName:"+path);
			// Optimized dex output goes to the plugin directory, with no native library path. The
			// parent is this class's loader, so the plugin resolves the same IPlugin type that the
			// cast below uses.
			loader = new DexClassLoader(path, PluginDownloader.buildPluginDir(context, pluginInfo.getPluginKey()), null, getClass().getClassLoader());
			pluginLoaders.put(path, loader);
		}
		return loader;
	}

	@Override
	public final void onDownloadStart(String currendName) {
		// Only the first start callback shows the loading UI and schedules the download. Later
		// callbacks are only forwarded to the listener.
		if(downloading == false)
		{
			downloading = true;
			if (Looper.myLooper() == Looper.getMainLooper()) {
				startBackgroundDownload();
			} else {
				postToMainThread(new StartDownloadTask(this));
			}
		}
		
		if (null != downloadListener) {
			downloadListener.onDownloadStart(currendName);
		}
	}

	@Override
	public final void onNoEnoughSpace() {
	}

	@Override
	public final void onDownloadProgress(String currentName, float progress) {
		if (null != webChromeClient) {
			webChromeClient.setProgress(progress);
		}
		
		if (null != downloadListener) {
			downloadListener.onDownloadProgress(currentName, progress);
		}
	}

	@Override
	public final void onDownloadResult(String currendName, int errCode) {
		LogUtil.d("PluginManager", "PluginManager.onPrepareFinished " + "status=" + 0 + "errorCode=" + 0);
		loadingEngine = false;
		
		// Install is attempted whatever errCode is. errCode is only passed on to the listener.
		installDir = PluginDownloader.buildPluginDir(context, pluginInfo.getPluginKey());
		currentInstallDir = installDir;
		String path = installDir+pluginInfo.getPluginValue();
		
		IPlugin plugin = installPlugin(path);
		if(plugin == null){
			LogUtil.d("PluginManager", "installPlugin failed");
			// Dropping the cached loader lets a later attempt on the same path build a fresh
			// DexClassLoader.
			pluginLoaders.remove(path);
			// 102 reports failure. PluginProxy.handleMessage acts only on 100.
			pluginProxy.dispatchMessage(102, null);
			finishLoadingOnUi();
		} else {
			pluginProxy.dispatchMessage(100, plugin);
			finishLoadingOnUi();
		}
		
		if (null != downloadListener) {
			downloadListener.onDownloadResult(currendName, errCode);
		}
	}

	public final String getInstallDir() {
		return currentInstallDir;
	}
}
