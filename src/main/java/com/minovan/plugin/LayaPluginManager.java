/*
 * Singleton that sets up the plugin system, hands out a single SelneVelPlugin, passes activity
 * lifecycle events on to the registered ILifeCycle objects, and drives background plugin downloads
 * from network state. Initialization starts PMService and links BackgroundDownload to the
 * activity. When a network is present, it also starts an authorize request and an MD5 refresh, and
 * the handlers for both are built with this manager. This class only reads mInitOK, and IsInitOK
 * is true only when that field equals CONFIG_INIT_OK. Network changes arrive in OnNetStateChange,
 * which starts or cancels background download and then forwards the change to every added
 * INetStateListener. The two static maps outlive destroy, unlike the instance.
 */
package com.minovan.plugin;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.webkit.ValueCallback;

import com.minovan.iexternalinterface.ILoadingView;
import com.minovan.iexternalinterface.IPluginListener;
import com.minovan.util.NetStateListener;
import com.minovan.util.PMNetworkReceiver;
import com.selnevel.utils.HttpUtils_2;
import com.selnevel.utils.LogUtil;
import com.selnevel.utils.StaticConfig;
import com.selnevel.utils.StaticConfig.StaticConfigData;
import com.selnevel.utils.WifiBackgroundSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LayaPluginManager implements NetStateListener
{

    /**
     * Every lifecycle broadcast walks this map. Entries are added only in GetSelneVelPlugin, never
     * removed here, and the map survives destroy.
     */
    private static Map<String, ILifeCycle> mMapLifeCycle = new HashMap<String, ILifeCycle>();
    private static LayaPluginManager _instance = null;
    int mSpID = 0;
    Activity mActivity = null;
    private String TAG = "LayaPluginManager";
    /**
     * Set once background download has been started, so later Wi-Fi events do not start
     * PushDownloadThread a second time.
     */
    private boolean mHaveInGame = false;
    //初始化结果回调
    ValueCallback<Byte> mInitCallback = null;
    //网络状态监听列表
    private java.util.List<INetStateListener> mNetListenerList = new ArrayList<INetStateListener>();
    PMNetworkReceiver m_pNetWorkReceiver = new PMNetworkReceiver();
    private Service mService = null;
    private Intent mServiceIntent = null;
    /**
     * 配置文件对象
     */
    WifiBackgroundSettings mConfig = null;
    /**
     * These codes are the values passed to the init callback; only CONFIG_INIT_OK makes IsInitOK
     * return true.
     */
    public static byte CONFIG_INIT_OK = 7; // 初始化成功
    public static byte CONFIG_INIT_ERROR_NOINTERNET = -1; // 网络错误
    public static byte CONFIG_INIT_ERROR = -2; // 初始化错误

    /**
     * Starts at 0, which matches none of the codes above, so the manager is not ready until this
     * is set to CONFIG_INIT_OK.
     */
    byte mInitOK = 0;

    /**
     * 插件反射类名列表
     */
    private static Map<String, String> mPluginReflectclass = new HashMap<String, String>();

    
    /**
     * 插件管理器
     */
    private LayaPluginManager()
    {
        // The map is static, so each new instance after destroy puts the same keys again with the
        // same values. The 32-bit and "_64" names map to the same class, and getReflectClass
        // returns an empty string for the entries given "" and null for unknown names.
        mPluginReflectclass.put("laya",
                "com.minovan.instance.GameEngine");
        mPluginReflectclass.put("layaStorePlugin",
                "com.minovan.instance.GameEngine");
        mPluginReflectclass.put("layaPlugin",
        "com.minovan.instance.GameEngine");
        mPluginReflectclass.put("layaPlugin_64",
                "com.minovan.instance.GameEngine");
        mPluginReflectclass.put("layaStorePlugin_64",
                "com.minovan.instance.GameEngine");
        
        mPluginReflectclass.put("layaEmbedStore",
                "");
        mPluginReflectclass.put("layaAccess",
        "com.selnevel.layastoreaccess.layastore.LayaStoreSDK");
        mPluginReflectclass.put("layaPay",
        "com.selnevel.layapay.LayaPayPackage");
        mPluginReflectclass.put("layaStoreSplash",
        "");
    }

    String mAccess_token;
    BackgroundDownload mBackgroundDownload;
    /**
     * 尝试开始后台下载
     */
    final void BeginBackGroundDownload()
    {
        // Both guards are needed: background download starts at most once, and only after
        // initialization has succeeded.
        if (!mHaveInGame && IsInitOK())
        {
            // Only network type 1, which OnNetStateChange also treats as Wi-Fi, starts the
            // download. mHaveInGame is set before the thread starts.
            if (m_pNetWorkReceiver.getNetType(mActivity) == 1)
            {
                mHaveInGame = true;
                (new PushDownloadThread(this)).start();
            }
        }
    }

    public static LayaPluginManager getInstance()
    {
        if (_instance == null)
        {
            _instance = new LayaPluginManager();
        }
        return _instance;
    }

    /**
     * 注册网络监听
     */
    void registerNetReceiver()
    {
        // PMService defers the registration if the service has not been created yet.
        PMService.registerNetReceiver(this.m_pNetWorkReceiver);
    }

    /**
     * 取消注册网络监听
     */
    private void unRegisterNetRecevier()
    {
        PMService.unregisterNetReceiver();
    }

    /**
     * 加载插件，返回插件实例
     * @param config_param 配置参数，将传入插件initialize函数
     * @param act 当前Activity
     * @param loadingView 加载进度条
     * @param listener 插件加载监听器
     * @return 插件实例，未初始化返回null
     */
    public ISelneVelPlugin GetSelneVelPlugin(String config_param, Activity act,
            ILoadingView loadingView, IPluginListener listener)
    {
        SelneVelPlugin plugin = null;
        // When not initialized, the call only logs and returns null.
        if (!this.IsInitOK())
        {
            LogUtil.e(this.TAG, "GetSelneVelPlugin error 没有初始化！");
        }
        else
        {
            // Unlike SelneVelPlugin.Start, this appends "_64" even when the name already contains
            // "64".
            if (System.getProperty("os.arch").contains("64"))
            {// 如果是64运行 则加载64位运行库
                // For example, "layaStorePlugin" becomes "layaStorePlugin_64", which is also a key
                // in mPluginReflectclass.
                config_param += "_64";
            }
            // Only one SelneVelPlugin exists per manager, registered in mMapLifeCycle under the
            // first config_param only. Later calls re-initialize the same object, replacing its
            // helper and proxy, but add no map entry.
            if (mPlugin == null)
            {
                mPlugin = new SelneVelPlugin();
                mMapLifeCycle.put(config_param, mPlugin);
            }
            mPlugin.initialize(act, loadingView, listener, config_param);
            plugin = mPlugin;
        }
        return plugin;
    }

    private SelneVelPlugin mPlugin = null;

   
    /**
     * 初始化插件管理器
     * 
     * @param spID SPID
     * @param act 当前Activity
     * @param initCallback 初始化结果回调
     */
    public void Initialization(int spID, Activity act,
            ValueCallback<Byte> initCallback)
    {
        // spID is stored even on the already-initialized path, which only replies to the callback.
        mSpID = spID;
        if (IsInitOK())
        {   // 如果初始化成功了 直接回调
            initCallback.onReceiveValue(mInitOK);
        }
        else
        {
            // 获取静态配置文件
            StaticConfigData data = StaticConfig.GetInstance().GetConfigData();
            // Writes the SPID into the shared static config data used by later requests.
            data.SPID = spID;
            // 开启服务
            mServiceIntent = new Intent(act, PMService.class);
            mServiceIntent.setAction("PMService");
            // Starting the service first lets PMService have an instance when registerNetReceiver
            // runs later; otherwise registration waits for the service's onCreate.
            act.startService(mServiceIntent);
            // Needed later by BeginBackGroundDownload and destroy.
            mActivity = act;

            mBackgroundDownload = BackgroundDownload.getInstance();
            mBackgroundDownload.SetActivity(act);
            
            mInitCallback = initCallback;
            // 设置网络状态监听
            PMNetworkReceiver.setNetStateListener(this);
            // 网络检测
            byte status = 0;
            int ret = m_pNetWorkReceiver.getNetType(act);
            // Network types 0 and 5 both count as unavailable; any other type goes on to the
            // authorize request.
            if (ret != 0
                    && ret != 5)
            {
                if(!IsInitOK())
                {
                	//检测access token
                	HttpUtils_2.GetJsonInThread(StaticConfig.GetInstance().GetConfigData().WEBAPI_URL + "/user/authorize", new AccessTokenHandler(this, data,spID));
                	
                	// These names are added every time this branch runs, so repeated
                	// initialization leaves duplicates in the list.
                	mBackgroundDownload.AddPluginName("layaStoreSplash");
                	mBackgroundDownload.AddPluginName("layaStorePlugin");
                	mBackgroundDownload.AddPluginName("layaAccess");
                	mBackgroundDownload.AddPluginName("layaPay");
                	//更新MD5值
                	mBackgroundDownload.RefreshFileMD5(handlerRefreshMd5);
                }
                else
                {
                    // 已初始化，直接回调
                    mInitCallback.onReceiveValue(mInitOK);
                    // 注册网络监听
                    registerNetReceiver();
                }
            }
            else
            {   // 网络不可用，回调无网络状态
                // The callback receives -1 and the manager stays uninitialized; Initialization can
                // be called again later.
                status = CONFIG_INIT_ERROR_NOINTERNET;
                mInitCallback.onReceiveValue(status);
            }
        }
    }

    //操作步骤通知
	Handler handlerRefreshMd5 = new InitStepHandler(this);

    Handler handlerConfig = new PluginFetchHandler(this);

    Handler handler = new PluginConfigHandler(this);
    public boolean IsInitOK()
    {
        return mInitOK == CONFIG_INIT_OK;
    }

    @Override
    public void OnNetStateChange(int netType)
    {
        // Type 0 cancels background download with no callback, and type 1 tries to start it. Other
        // types only reach the listeners.
        switch (netType)
        {
        case 0: // 网络不可用
            StopBackgroundDownload(null);
            break;
        case 1: // 当前是wifi
            BeginBackGroundDownload();
            break;
        default:
            break;
        }
        for (INetStateListener listenter : mNetListenerList)
        {
            listenter.onNetStateChange(netType);
        }
    }

    /**
     * 恢复后台下载
     */
    public void ResumeBackgroundDownload()
    {
        // The resume runs on its own ResumeDownloadThread, not on the caller's thread.
        new ResumeDownloadThread(this).start();
    }

    /**
     * 停止后台下载
     */
    public void StopBackgroundDownload(ValueCallback<Boolean> callback)
    {
        mBackgroundDownload.CancelBackgroundDownload(callback);
    }

    /**
     * 添加网络监听对象
     */
    public void addNetStateListener(INetStateListener listenter)
    {
        // An equal listener already in the list is not added again.
        if (!mNetListenerList.contains(listenter))
        {
            mNetListenerList.add(listenter);
        }
    }

    public void destroy()
    {
        // Stops the service started in Initialization and drops the singleton. The static
        // lifecycle and class-name maps keep their entries.
        mActivity.stopService(mServiceIntent);
        //删除网络监听列表
        this.mNetListenerList.clear();
        _instance = null;
        LogUtil.e("", "pluginManager stopService = "+ mServiceIntent);
    }

    /**
     * 获取反射类名
     * 
     * @param name 插件名
     * @return class name
     */
    public String getReflectClass(String name)
    {
        return mPluginReflectclass.get(name);
    }

    /**
     * 窗口大小改变  生命周期
     * @param newConfig 新的Configuration
     */
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Each lifecycle method below walks mMapLifeCycle the same way and skips null values.
        Iterator lifeCycleList = mMapLifeCycle.entrySet().iterator();

        while (lifeCycleList.hasNext())
        {
            Map.Entry pairs = (Map.Entry) lifeCycleList.next();

            ILifeCycle lifeCycle = (ILifeCycle) pairs.getValue();

            if (lifeCycle != null)
            {
                lifeCycle.onConfigurationChanged(newConfig);
            }
        }
    }

    /**
     * 销毁  生命周期
     */
    public void onDestroy()
    {
        Iterator lifeCycleList = mMapLifeCycle.entrySet().iterator();

        while (lifeCycleList.hasNext())
        {
            Map.Entry pairs = (Map.Entry) lifeCycleList.next();

            ILifeCycle lifeCycle = (ILifeCycle) pairs.getValue();

            if (lifeCycle != null)
            {
                lifeCycle.onDestroy();
            }
        }
    }

    /**
     * 退出游戏
     */
    public void onExitGame()
    {
        //通知插件执行退出
        Iterator lifeCycleList = mMapLifeCycle.entrySet().iterator();

        while (lifeCycleList.hasNext())
        {
            Map.Entry pairs = (Map.Entry) lifeCycleList.next();

            ILifeCycle lifeCycle = (ILifeCycle) pairs.getValue();

            if (lifeCycle != null)
            {
                // Exiting the game destroys every lifecycle object exactly as onDestroy does, then
                // clears the network listeners. It neither stops the service nor resets the
                // singleton.
                lifeCycle.onDestroy();
            }
        }
        this.mNetListenerList.clear();
    }

    /**
     * 暂停  生命周期
     */
    public void onPause()
    {
        Iterator lifeCycleList = mMapLifeCycle.entrySet().iterator();

        while (lifeCycleList.hasNext())
        {
            Map.Entry pairs = (Map.Entry) lifeCycleList.next();

            ILifeCycle lifeCycle = (ILifeCycle) pairs.getValue();

            if (lifeCycle != null)
            {
                lifeCycle.onPause();
            }
        }
    }

    /**
     * 恢复  生命周期
     */
    public void onResume()
    {
        Iterator lifeCycleList = mMapLifeCycle.entrySet().iterator();

        while (lifeCycleList.hasNext())
        {
            Map.Entry pairs = (Map.Entry) lifeCycleList.next();

            ILifeCycle lifeCycle = (ILifeCycle) pairs.getValue();

            if (lifeCycle != null)
            {
                lifeCycle.onResume();
            }
        }
    }

    public void removeNetStateListener(INetStateListener listenter)
    {
        mNetListenerList.remove(listenter);
    }
}
