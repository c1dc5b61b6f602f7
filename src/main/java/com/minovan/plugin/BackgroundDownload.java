/*
 * Keeps one download state per plugin name and downloads the unfinished plugins one at a time in
 * the background, acting as the listener for each PluginDownloader. PushDownloadList creates a
 * background downloader for each configured plugin name, and BackDownload picks an unfinished one
 * and calls checkUpdate with this object as listener. onDownloadStart then calls download on the
 * matching downloader, and onDownloadResult marks the current one finished and hands the next
 * unfinished one to BackgroundDownloadThread. SetActivity must run before PushDownloadList,
 * because the stored activity is passed to every new downloader.
 */
package com.minovan.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.webkit.ValueCallback;

import com.minovan.download.DownloadListener2;
import com.minovan.download.PluginDownloader;
import com.selnevel.utils.LogUtil;
import com.selnevel.utils.PluginConfigLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * <p>
 * 后台下载管理类
 * </p>
 */
public class BackgroundDownload implements DownloadListener2 {

	/**
	 * Created lazily by getInstance; destroy sets it back to null, so the next getInstance builds
	 * a fresh, empty manager.
	 */
	private static BackgroundDownload _instance;
	
	private Activity mActivity = null;
	//插件下载状态map,String为插件名，DownloadState为下载状态
	private Map<String, DownloadState> mBackgroundDownloadList = new HashMap<String, DownloadState>();
	//所有的插件名列表
	private Vector<String> mAllPlugin = new Vector<String>();
	/**
	 * The downloader whose results are accepted; null means none is active, and onDownloadResult
	 * then ignores every result.
	 */
	PluginDownloader m_curBackgrounddownload = null;
	/**
	 * Set by the first BackDownload that finds a non-empty map; later calls resume the current
	 * downloader instead of choosing a new one.
	 */
	private boolean mIsStartDownload = false;

	public static BackgroundDownload getInstance() {
		if (_instance == null) {
			_instance = new BackgroundDownload();

		}
		return _instance;
	}

	/**
	 * 添加一个插件名到所有name列表中
	 * @param name 插件名
	 */
	public void AddPluginName(String name)
	{
		// Duplicates are not filtered, so each call adds another entry.
		mAllPlugin.add(name);
	}
	/**
	 * 开始后台下载第一个未完成的插件，已开始过则恢复下载
	 */
	public void BackDownload() {
		// With an empty map nothing happens and mIsStartDownload stays false, so a later call made
		// after pushing names still chooses a downloader.
		if (!mBackgroundDownloadList.isEmpty()) {
			if (!mIsStartDownload)
			{
				mIsStartDownload = true;
				// HashMap iteration order is not push order, so "first unfinished" means first in
				// the map's own order.
				for (Map.Entry<String, DownloadState> entry : mBackgroundDownloadList
						.entrySet()) {
					if (entry.getValue().finished == false) {
						m_curBackgrounddownload = entry.getValue().downloader;
						break;
					}
				}
				if (m_curBackgrounddownload != null) {
					// start first
					m_curBackgrounddownload.checkUpdate(this);
				}
			}
			else
				ResumeBackgroundDownload();
		}
	}

	/**
	 * 取消后台下载
	 * @param callback 返回取消后台下载结果回调函数
	 */
	public void CancelBackgroundDownload(ValueCallback<Boolean> callback) {
		// With no active downloader the callback immediately receives true; a null callback is
		// simply skipped.
		if(m_curBackgrounddownload != null)
		{
			LogUtil.d("", "mmmmmm BackgroundDownload CancelDownload  proxy = "+ m_curBackgrounddownload);
			m_curBackgrounddownload.cancelDownload(callback);
		}
		else if(callback != null)
			callback.onReceiveValue(true);
	}

	/**
	 * 生成后台下载的插件列表
	 * @param name 要下载的插件名
	 */
	public void PushDownloadList(String name) {
		// A name already pushed is ignored, and a name with no plugin config gets no entry.
		if (!mBackgroundDownloadList.containsKey(name)) {
			PluginConfigLoader.getInstance();
			if (PluginConfigLoader.getPlugin(name) != null) {
				DownloadState downloadstate = new DownloadState(this);
				downloadstate.downloader = new PluginDownloader(mActivity,
						name);
				downloadstate.downloader.inBackground = true;
				mBackgroundDownloadList.put(name, downloadstate);
			}
		}
	}

	/**
	 * 发送消息通知刷新文件MD5值
	 * @param stephandler 用于发送消息的handler对象
	 */
	public void RefreshFileMD5(Handler stephandler)
	{
		// Sends an empty message with what set to 1; the handler passed in decides what it
		// triggers, which in LayaPluginManager is an InitStepHandler.
		Message msg = Message.obtain();
		msg.what = 1;
		stephandler.sendMessage(msg);
	}
	/**
	 * 恢复后台下载
	 */
	public void ResumeBackgroundDownload() {
		if(m_curBackgrounddownload != null)
			m_curBackgrounddownload.checkUpdate(this);
	}

	public void onPause(String project) {
	}

	/**
	 * 设置当前Activity
	 * @param activity 当前Activity
	 */
	public void SetActivity(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 销毁
	 */
	public void destroy() {
		// mIsStartDownload and mActivity are not reset here, but the instance itself is dropped
		// along with _instance.
		this.m_curBackgrounddownload = null;
		this.mAllPlugin.clear();
		this.mBackgroundDownloadList.clear();
		_instance = null;
	}

	@Override
	public void onDownloadStart(String project) {

		
		// Only the first entry whose project name matches gets download(this); if the map is empty
		// the current downloader is cleared instead.
		if (!mBackgroundDownloadList.isEmpty()) {
			for (Map.Entry<String, DownloadState> entry : mBackgroundDownloadList
					.entrySet()) {
				PluginDownloader downloader = entry.getValue().downloader;
				if (project.equals(downloader.getProjectName()))
				{
					LogUtil.d("", "mmmmmm BackgroundDownload onDownloadStart  proxy = "+ downloader);
				    downloader.download(this);
				    return;
				}
			}
		} else {
			this.m_curBackgrounddownload = null;
		}
	}

	public void onDownloadProgress(String project, long total, long progress) {
	}

	@Override
	public void onDownloadProgress(String project, float percent) {

	}
	@Override
	public void onDownloadResult(String project, int result) {
		// A result for any project other than the current downloader's is ignored. The result code
		// is never inspected, so any result marks the project finished.
		if (m_curBackgrounddownload != null)
		{
			LogUtil.d("", "mmmmmm BackgroundDownload onDownloadSuccessed  proxy = "+ m_curBackgrounddownload);
			if(!project.equals(m_curBackgrounddownload.getProjectName()))
				return;
		}
		else
			return;
		// 更新当前下载状态为成功
		mBackgroundDownloadList.get(project).finished = true;
		this.m_curBackgrounddownload = null;
		// 查找下一个未完成的插件继续下载
		if (!mBackgroundDownloadList.isEmpty()) {
			for (Map.Entry<String, DownloadState> entry : mBackgroundDownloadList
					.entrySet()) {
				if (entry.getValue().finished == false) {
					m_curBackgrounddownload = entry.getValue().downloader;
					break;
				}
			}
			if (m_curBackgrounddownload != null) {
				
				// If no unfinished entry is left, m_curBackgrounddownload stays null and the chain
				// of downloads ends.
				new BackgroundDownloadThread(this).start();
			}
		}
	}
	@Override
	public void onNoEnoughSpace() {
	}
}
