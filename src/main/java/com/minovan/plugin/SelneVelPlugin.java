/*
 * Adapter that exposes ISelneVelPlugin and ILifeCycle by forwarding nearly every call to a
 * PluginProxy. It listens for download events only to resume background downloading. initialize
 * must run first, because it builds the PluginLoadingHelper and then the PluginProxy that every
 * forwarding method uses.
 */
package com.minovan.plugin;

import android.app.Activity;
import android.content.res.Configuration;

import com.minovan.download.DownloadListener2;
import com.minovan.iexternalinterface.ILoadingView;
import com.minovan.iexternalinterface.IPluginListener;
import com.minovan.util.PluginLoadingHelper;
import com.selnevel.ibridge.IExternalRuntimeProxy;

/**
 * LayaBox插件管理类
 */
public class SelneVelPlugin implements ISelneVelPlugin, ILifeCycle, DownloadListener2
{
	//运行插件管理器
	private PluginProxy m_pluginProxy = null;
	//插件加载辅助类
	private PluginLoadingHelper loadingHelper = null;

	/**
	 * 隐藏进度条
	 */
	@Override
	public void HideResourceLoadingView()
	{
		// Unlike the other forwarding methods, this one checks for null, so it does nothing before
		// initialize.
		if (loadingHelper != null) loadingHelper.hideLoading();
	}

	/**
	 * 插件外部代理设置
	 * @param proxy 外部注入的插件代理
	 */
	@Override
	public void SetExternalPorxy(IExternalRuntimeProxy proxy)
	{
		m_pluginProxy.SetExternalRuntimeProxy(proxy);
	}

	/**
	 * 设置是否全屏   【Android调用】
	 * @param full 是否全屏
	 */
	@Override
	public void SetFullScreen(boolean full)
	{
		m_pluginProxy.setFullScreen(full);
	}

	/**
	 * 设置配置项
	 * @param key   key值
	 * @param param value值
	 */
	@Override
	public void SetOption(String key, String param)
	{
		m_pluginProxy.setOption(key, param);
	}

	/**
	 * 设置横竖屏标记
	 * @param param 横竖屏标记
	 */
	@Override
	public void SetScreenOrientation(String param)
	{
		m_pluginProxy.setScreenOrientation(param);
	}

	/**
	 * 开始加载插件，64位系统下参数未含64时追加"_64"
	 * @param param 启动加载参数
	 */
	@Override
	public void Start(String param)
	{
		// "_64" is added only when the name lacks "64": "laya" becomes "laya_64", while
		// "layaPlugin_64" stays unchanged.
		if (System.getProperty("os.arch").contains("64") && !param.contains("64"))
		{
			param += "_64";
		}
		m_pluginProxy.start(param);
	}

	/**
	 * 初始化插件
	 * @param act		Activity
	 * @param loadingView 加载进度条
	 * @param listener 插件加载监听器
	 * @param config_param 配置参数
	 * @return true表示正常初始化
	 */
	public boolean initialize(Activity act, ILoadingView loadingView, IPluginListener listener, String config_param)
	{
		// The helper is built first because the proxy's constructor takes it. Calling initialize
		// again replaces both.
		this.loadingHelper = new PluginLoadingHelper(act, loadingView,
				listener, config_param);
		this.m_pluginProxy = new PluginProxy(act, this.loadingHelper, this);
		// Always returns true; there is no failure path.
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		m_pluginProxy.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy()
	{
		// Destroying maps to exiting the proxy.
		m_pluginProxy.exit();
	}

	@Override
	public void onPause()
	{
		m_pluginProxy.onPause();
	}

	@Override
	public void onResume()
	{
		m_pluginProxy.onResume();
	}

	public void onDownloadProgress(String project, long total, long transfer)
	{
	}

	@Override
	public void onDownloadProgress(String project, float percent)
	{
	}

	@Override
	public void onDownloadResult(String project, int result)
	{
		// Any download result, whatever its project or code, makes the manager resume background
		// downloading on a new thread.
		LayaPluginManager.getInstance().ResumeBackgroundDownload();
	}

	@Override
	public void onDownloadStart(String project)
	{
	}

	@Override
	public void onNoEnoughSpace()
	{
	}

	public void onPause(String project)
	{
	}
}
