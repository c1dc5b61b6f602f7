/*
 * Forwards a plugin's loading lifecycle to two callbacks under one plugin name. The optional
 * ILoadingView gets the start, progress and finish of the loading display, and the IPluginListener
 * gets Plugin_Start and Plugin_Finish.
 */
package com.minovan.util;

import android.app.Activity;
import android.view.View;

import com.minovan.iexternalinterface.ILoadingView;
import com.minovan.iexternalinterface.IPluginListener;

/**
 * @class: PluginLoadingHelper
 * @brief: 提供插件显示loading界面的入口的类
 */
public class PluginLoadingHelper {
	public PluginLoadingHelper(Activity activity, ILoadingView loadingView, IPluginListener pluginListener, String pluginName){
		m_loadingView = loadingView;
		m_pluginListener = pluginListener;
		m_pluginName = pluginName;
	}
	
	public void finish(){
		// There is no null check here or in start, so a non-null listener is required for these
		// two calls, unlike the loading-view methods.
		m_pluginListener.Plugin_Finish();
	}
	
	public void setProgress(float progressValue){
		if(m_loadingView != null){
			m_loadingView.LoadingProgress(m_pluginName, progressValue);
		}
	}
	
	public void start(View view, Object extData){
		m_pluginListener.Plugin_Start(extData, view);
	}
	
	public void showLoading(){
		if(m_loadingView != null){
			m_loadingView.LoadingStart(m_pluginName);
		}
	}
	
	public void hideLoading(){
		if(m_loadingView != null){
			m_loadingView.LoadingFinish(m_pluginName);
		}
	}
	
	private ILoadingView m_loadingView = null;
	private IPluginListener m_pluginListener = null;
	private String m_pluginName = "";
	
}
