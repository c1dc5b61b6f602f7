/*
 * Fronts VirtualCore for a host app: startup sets content provider authorities and broadcast
 * action names from the host package, then plugins can be installed, uninstalled, checked and
 * launched. The synchronous install and uninstall announce their outcome by broadcast, and install
 * also reports analytics; the listener-based install runs on ThreadPool and posts its result
 * through a main-looper Handler that only startup creates. Launching may detour through
 * PluginGrantActivity for runtime permissions before the plugin's launch intent is started with
 * the host package and stored app id as extras. A lazily created singleton holds the shared
 * preferences handle, proxy class name and app id.
 */
package com.cx.puse;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cx.analytics.Analytics;
import com.cx.bean.KOConfig;
import com.cx.comm.utils.ReferenceUtils;
import com.cx.comm.utils.ThreadPool;
import com.cx.permission.PluginGrantActivity;
import com.cx.pluginlib.client.core.VirtualCore;
import com.cx.pluginlib.client.ipc.ServiceManagerNative;
import com.cx.pluginlib.client.ipc.VActivityManager;
import com.cx.pluginlib.client.stub.StubManifest;
import com.cx.pluginlib.helper.proto.InstallResult;
import com.cx.pluginlib.helper.utils.ComponentUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class PluginsManager {

    /**
     * Callbacks of the listener-based install, always invoked on the main thread through mHandler.
     */
    public interface InstallResultListener {
        void OnSuccess();

        void OnFail(String reason);
    }

    /**
     * Defaults only; startup replaces all four with names prefixed by the host package, e.g. host
     * "a.b" gives "a.b.PLUGIN_ADDED", so read them after startup.
     */
    public static String ACTION_PLUGIN_ADDED = "cn.elreza.ko.plugin.PLUGIN_ADDED";
    public static String ACTION_PLUGIN_ADDED_FAILED = "cn.elreza.ko.plugin.PLUGIN_ADDED_FAILED";
    public static String ACTION_PLUGIN_REMOVED = "cn.elreza.ko.plugin.PLUGIN_REMOVED";
    public static String ACTION_PLUGIN_REMOVED_FAILED = "cn.elreza.ko.plugin.PLUGIN_REMOVED_FAILED";

    /**
     * Codes placed under KEY_ERROR_CODE in failure broadcasts; the five-argument install sends 102
     * for every failed install.
     */
    public static final int RESULT_FILE_NOT_EXIST = 101;

    public static final int RESULT_FILE_INVALID_PACKAGE = 102;

    public static final int RESULT_FILE_MD5_EXCEPTION = 103;

    public static final int RESULT_FILE_IO_EXCEPTION = 104;

    public static final int RESULT_UNKNOWN_EXCEPTION = 105;

    public static final String KEY_ERROR_CODE = "error_code";

    public static final String KEY_ERROR_MSG = "error_msg";

    public static String PROXY_ACTIVITY_KEY = "ProxyActivityClassName";

    /**
     * Extra keys added to the plugin launch bundle, holding the host package name and
     * mHostWxAppId.
     */
    public static String HOST_PACKAGE_NAME = "host_package_name";

    public static String WX_KEY = "wxkey";

    private static final String TAG = PluginsManager.class.getSimpleName();
    /**
     * Opened lazily on the first successful install, in multi-process mode, then reused.
     */
    public SharedPreferences mSharedPreferences;

    public String pluginPackageName;

    public static PluginsManager sInstance;
    public Context hostContext;

    private String mProxyActivityClassName;

    /**
     * Created only by startup; the listener-based install posts to it, so startup must run first.
     */
    private Handler mHandler;

    /**
     * Only overwritten by a non-empty id; until then it is null and goes into the launch bundle as
     * null.
     */
    public String mHostWxAppId;

    private PluginsManager() {
    }

    /**
     * Idempotent: a second startup keeps the existing main-looper Handler.
     */
    private void enableHandlerCreate() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static PluginsManager getInstance() {
        if (sInstance == null) {
            sInstance = new PluginsManager();
        }
        return sInstance;
    }

    public String getProxyActivityClassName() {
        return mProxyActivityClassName;
    }

    /**
     * Returns null when the context is null or the host's package manager does not know the
     * package.
     */
    private PackageInfo getPackageInfo(Context context, String pPackageName) {
        if (context != null) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pPackageName, 0);
                return packageInfo;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        return null;
    }

    public void setProxyActivityClassName(String pProxyActivityClassName) {
        this.mProxyActivityClassName = pProxyActivityClassName;
        Log.d(TAG, "setProxyActivityClassName:pProxyActivityClassName = " + pProxyActivityClassName);
    }

    public static boolean isMainProcess() {
        return VirtualCore.get().isMainProcess();
    }

    @Deprecated
    public void install(Context pContext, String pPluginPath) {
        // Passes an empty package name, so the broadcasts and analytics carry "" as the package.
        install(pContext, pPluginPath, "");
    }

    public void install(Context pContext, String pPluginPath, String pPackageName) {
        install(pContext, pPluginPath, pPackageName, ACTION_PLUGIN_ADDED, ACTION_PLUGIN_ADDED_FAILED);
    }

    @Deprecated
    public void install(Context pContext, String pPluginPath, String pPackageName, String pBroadcastSuccessAction, String pBroadcastFailAction) {

        // The whole branch below hangs on isSuccess; the success path also records the last
        // installed path in preferences.
        InstallResult installResult = VirtualCore.get().installApp(pPluginPath, 4);
        if (installResult.isSuccess) {
            {
                if (mSharedPreferences == null) {
                    mSharedPreferences = pContext.getSharedPreferences("kopluginsdk", Context.MODE_MULTI_PROCESS);
                }
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putString("plugin_path", pPluginPath);
                editor.apply();
            }
            Log.e(TAG, "install sucess");
            Intent intent1 = new Intent(pBroadcastSuccessAction);
            intent1.putExtra("package", pPackageName);
            // The redirected copy is used only in the log line; the unmodified intent is what gets
            // broadcast.
            Intent newIntent = ComponentUtils.redirectBroadcastIntentForHost2Plugin(intent1);
            pContext.getApplicationContext().sendBroadcast(intent1);
            Log.e(TAG, "BC installResult success in progress " + android.os.Process.myPid() + " newIntent:" + newIntent.toString());

            HashMap<String, String> eventMap = new HashMap<String, String>();
            eventMap.put("pluginPackageName", pPackageName);
            // Package info may be null if the host system does not know the package.
            Analytics.reportEventWithData(pContext, "plugin_install_succeed", getPackageInfo(pContext, pPackageName), eventMap);
        } else {
            Log.e(TAG, "install faild");
            Intent intent2 = new Intent(pBroadcastFailAction);
            intent2.putExtra("package", pPackageName);
            // Any failed install is tagged with the invalid-package code, and the VirtualCore
            // error text goes in KEY_ERROR_MSG.
            intent2.putExtra(KEY_ERROR_CODE, RESULT_FILE_INVALID_PACKAGE);
            intent2.putExtra(KEY_ERROR_MSG, installResult.error);
            Intent newIntent = ComponentUtils.redirectBroadcastIntentForHost2Plugin(intent2);
            pContext.getApplicationContext().sendBroadcast(intent2);
            Log.e(TAG, "BC installResult fail in progress " + android.os.Process.myPid() + " newIntent:" + newIntent.toString());

            HashMap<String, String> eventMap = new HashMap<String, String>();
            eventMap.put("pluginPackageName", pPackageName);
            eventMap.put("reason", installResult.error);
            Analytics.reportEventWithData(pContext, "plugin_install_failed", getPackageInfo(pContext, pPackageName), eventMap);
        }
    }

    /**
     * Runs installApp off the caller's thread and reports back on the main thread; the listener is
     * held weakly, so if it is collected before the result arrives, no callback fires.
     */
    public void install(final String path, final InstallResultListener mInstallResultListener) {

        Log.d(TAG, "install ");
        final WeakReference<InstallResultListener> listenerRef = new WeakReference<InstallResultListener>(mInstallResultListener);
        ThreadPool.start(new Runnable() {
            @Override
            public void run() {
                final InstallResult installResult = VirtualCore.get().installApp(path, 4);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Resolves the weak reference only at delivery time, after installation
                        // has finished.
                        InstallResultListener listener = ReferenceUtils.getReference(listenerRef);
                        if (listener != null) {
                            if (installResult.isSuccess) {
                                listener.OnSuccess();
                            } else {
                                Log.e(TAG, "install plugin path " + path + " fail !!!");
                                listener.OnFail(installResult.error);
                            }
                        }
                    }
                });
            }
        });
    }

    public void uninstall(Context pContext, String pPackageName) {
        uninstall(pContext, pPackageName, ACTION_PLUGIN_REMOVED);

    }

    /**
     * Success uses the caller's action, but failure always broadcasts
     * ACTION_PLUGIN_REMOVED_FAILED; both carry the package name.
     */
    public void uninstall(Context pContext, String pPackageName, String pBroadcastSuccessAction) {
        boolean succeed = VirtualCore.get().uninstallApp(pPackageName);
        Intent intent = null;
        if (succeed) {
            intent = new Intent(pBroadcastSuccessAction);
            intent.putExtra("package", pPackageName);
        } else {
            intent = new Intent(ACTION_PLUGIN_REMOVED_FAILED);
            intent.putExtra("package", pPackageName);
        }
        pContext.getApplicationContext().sendBroadcast(intent);
    }

    /**
     * The context is ignored; the answer comes from VirtualCore alone.
     */
    public boolean isPluginInstalled(Context pContext, String pPackageName) {
        return isPluginInstalled(pPackageName);
    }

    public boolean isPluginInstalled(String pPackageName) {
        return VirtualCore.get().isAppInstalled(pPackageName);
    }

    public void startPlugin(Context context, String packageName, Bundle options) {
        // The empty activity class name is accepted but not used by the overload below.
        startPlugin(context, packageName, "", options);
    }

    private void startPlugin(Context pContext, String pPackageName, String pPluginActivityClassName, Bundle pExtras) {
        Log.e("PluginsManger", "startPlugin packageName = " + pPackageName);
        // Host target SDK, compared against the plugin's to decide on the runtime permission
        // detour.
        int hostApiLevel = pContext.getApplicationInfo().targetSdkVersion;
        PackageInfo pluginPackageInfo = getPackageInfo(pContext, pPackageName);

        if (pluginPackageInfo != null) {
            ApplicationInfo applicationInfo = pluginPackageInfo.applicationInfo;
            // With no ApplicationInfo the plugin is treated as targeting API 23, which skips the
            // permission detour.
            int pluginApiLevel = applicationInfo != null ? applicationInfo.targetSdkVersion : 23; // api 默认为6.0
            // 添加Android 6.0 运行时权限检查
            if (KOConfig.ENABLE_RUNTIME_PERMISSION_CHECKING && Build.VERSION.SDK_INT >= 23 && hostApiLevel >= 23 && pluginApiLevel < 23) {
                PluginGrantActivity.startPlugin(pContext, pPackageName, pExtras);
                return;
            }
        }

        startPlugin(pPackageName, pExtras, pluginPackageInfo, pContext);
    }

    /**
     * Package info is used only for analytics; the launch intent comes from VirtualCore, not the
     * host package manager.
     */
    private void startPlugin(String pPackageName, Bundle pExtras, PackageInfo pluginPackageInfo, Context pContext) {
        Intent pluginLaunchIntent = VirtualCore.get().getLaunchIntent(pPackageName, 0);
        if (pluginLaunchIntent != null) {
            if (pExtras == null) {
                // A null extras bundle is replaced so the host keys can always be added.
                pExtras = new Bundle();
            }
            pExtras.putString(HOST_PACKAGE_NAME, pContext.getPackageName());

            pExtras.putString(WX_KEY, mHostWxAppId);
            pluginLaunchIntent.putExtras(pExtras);
            VActivityManager.get().startActivity(pluginLaunchIntent, 0);
        } else {
            // Without a launch intent only a log is written, yet the launch event below is still
            // reported when package info exists.
            Log.e(TAG, "No entry activity int your plugin" + pPackageName);
        }
        if (pluginPackageInfo != null) {
            Analytics.reportEvent(pContext.getApplicationContext(), "plugin_launch", pluginPackageInfo);
        }
    }

    /**
     * Authorities and action names must be set before VirtualCore starts, since they are derived
     * from the host package; any Throwable is printed and startup simply returns.
     */
    public void startup(Context context) {
        enableHandlerCreate();
        try {
            String packageName = context.getPackageName();
            StubManifest.STUB_CP_AUTHORITY = packageName + "." + "plugin_stub_";
            ServiceManagerNative.SERVICE_CP_AUTH = packageName + "." + ServiceManagerNative.SERVICE_DEF_AUTH;
            ACTION_PLUGIN_ADDED = packageName + ".PLUGIN_ADDED";
            ACTION_PLUGIN_REMOVED = packageName + ".ACTION_PLUGIN_REMOVED";
            ACTION_PLUGIN_REMOVED_FAILED = packageName + ".PLUGIN_REMOVED_FAILED";
            ACTION_PLUGIN_ADDED_FAILED = packageName + ".PLUGIN_ADDED_FAILED";
            VirtualCore.get().startup(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The id must be non-null; an empty id keeps the previously stored one.
     */
    public void startup(Context pContext, String pHostWxAppId) {
        if (!pHostWxAppId.isEmpty()) {
            this.mHostWxAppId = pHostWxAppId;
        }
        startup(pContext);
    }

    public void applicationOnCreate(Context pContext) {
        applicationOnCreate(pContext, "");
    }

    /**
     * Only stores the app id; the context is not used.
     */
    public void applicationOnCreate(Context pContext, String pHostWxAppId) {
        enablePluginWeiXinShare(pContext, pHostWxAppId);
    }

    public void enablePluginWeiXinShare(Context pContext, String pHostWxAppId) {
        if (!pHostWxAppId.isEmpty()) {
            this.mHostWxAppId = pHostWxAppId;
        }
    }

    /**
     * Starts a new thread on every call so the report does not block the caller.
     */
    public void reportHostLaunch(final Context pContext) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Analytics.reportHostLaunch(pContext);
            }
        }).start();
    }
}
