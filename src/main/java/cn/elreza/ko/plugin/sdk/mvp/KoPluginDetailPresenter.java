/*
 * Drives the plugin detail flow for KoPluginDetailActivity. attach reads the plugin names and
 * paths, kills any running plugin processes and uninstalls the package. loadData then either shows
 * local mode or downloads the plugin file. Download progress fills 80% of the bar. On completion
 * the plugin is installed on a background task and started on success, while a timed task creeps
 * the bar upward and a resume broadcast sets it to 100. Static members serve the entry path, which
 * may start an installed plugin without this page. They also share the loading dialog and launch
 * bundle across instances. Each callback checks mView, because detach clears it.
 */
package cn.elreza.ko.plugin.sdk.mvp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import com.android.volley.Response;
import cn.elreza.ko.plugin.sdk.R;
import cn.elreza.ko.plugin.sdk.customview.LoadingDialog;
import cn.elreza.ko.plugin.sdk.gesture.SimpleGestureListener;
import cn.elreza.ko.plugin.sdk.listener.ResponseListener;
import cn.elreza.ko.plugin.sdk.model.EntranceInfo;
import cn.elreza.ko.plugin.sdk.net.KoDownloadManager;
import cn.elreza.ko.plugin.sdk.utils.AppContext;
import cn.elreza.ko.plugin.sdk.utils.FileUtils;
import cn.elreza.ko.plugin.sdk.utils.HostUtils;
import cn.elreza.ko.plugin.sdk.utils.ProcessKiller;
import cn.elreza.ko.plugin.sdk.utils.RepeatingTimer;
import cn.elreza.ko.plugin.sdk.utils.StorageChecker;
import cn.elreza.ko.plugin.sdk.utils.TaskExecutor;

import com.cx.bean.KOConfig;
import com.cx.comm.utils.PluginTool;
import com.cx.puse.PluginsManager;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KoPluginDetailPresenter implements KoPluginDetailContact.Presenter {

	private static final String TAG = KoPluginDetailPresenter.class.getName();
	private KoPluginDetailContact.View mView;
	private KoPluginDetailModule mModule;
	private String mArenaFileName;
	private String mHostPackageName;
    private String mDownloadUrl;
    private boolean mIsLocalModle;
    private GestureDetector mDetector;
    private RepeatingTimer mLooper;
    /**
     * Shared by the static entry path and the page. showDialog creates it only once, and
     * hideLoadingDialog dismisses it and clears the field so the next show builds a new one.
     */
    private static LoadingDialog sLoadingDialog;
    private String mPluginPkgName;
    private String mPluginSaveDir;
    private String mPluginSavePath;
    /**
     * Set by the static entry path and passed to every startPlugin call.
     */
    private static Bundle sBundle;
    private int mFromEntranceId;
    /**
     * Set when a download fails; the next touch-down on the flipper clears it and starts the
     * download again.
     */
    private boolean mIsDownloadFial;
    /**
     * Progress value shown in both bars, from 0 to 100.
     */
    private int mShowProgress;
    private static boolean sIsCheckUpdataComplete;
	private GestureDetector.OnGestureListener mGestureListener = new SimpleGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            checkIsDownloadFailAndContinue();
            // Returning true from onDown is what lets GestureDetector go on to report the fling
            // for this touch.
            return true;
        }

        @Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            Log.d(TAG, "onFling ");
            // The threshold is 120 pixels of horizontal travel. A start at x 400 and an end at x
            // 250 gives 150, so the next picture is shown. An end at x 550 gives -150, so the
            // previous one is shown. Vertical travel and velocity are ignored.
            if (e1.getX() - e2.getX() > 120) {
				mView.showNext();
			}
			if (e1.getX() - e2.getX() < -120) {
				mView.showPrevious();
			}
			return true;
		}
	};

    private void checkIsDownloadFailAndContinue() {
        if (mIsDownloadFial) {
            // The flag is cleared before restarting, so further taps do not start more downloads
            // until another failure sets it again.
            mIsDownloadFial = false;
            downloadArena();
        }
    }

    private ResponseListener mBackGroundListener = new ResponseListener() {
		@Override
		public void onFailure(Exception ex) {
			Log.d(TAG, ex.toString());
			if (mView != null) {
				mView.setDefultBG();
			}
		}

		@Override
		public void onSuccess(Object o) {

			// The body must have the shape {"data":{"pics":[...]}}. A missing key throws
			// JSONException, which is only logged, so no default background is set in that case.
			String result = (String) o;
			if (mView != null) {
				try {
					JSONObject rjson = new JSONObject(result);
					JSONObject data = rjson.getJSONObject("data");
					JSONArray jsonArray = data.getJSONArray("pics");
					if (jsonArray.length() > 0) {
						initBackgroudPics(jsonArray);
					} else {
						// An empty list falls back to the default loading background.
						mView.setDefultBG();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};


    private KoDownloadManager.IDownloadListener mDownloadListener = new KoDownloadManager.IDownloadListener() {
        @Override
        public void changeStatus(KoDownloadManager.Task mTask) {
            Log.d(TAG, "download progress : " + mTask.progress);
            if (mView != null) {
                float progress = mTask.progress;
                // Download progress is scaled into 0 to 80 on the bar: 50 shows 40, and 100 shows
                // 80.
                mShowProgress = (int) (progress * 0.8f);
                if (progress == 100 || progress == KoDownloadManager.PROGRESS_CURRENT) {
                    // On completion the install starts, and the auto-progress task begins after
                    // 600 ms to cover the remaining part of the bar.
                    installPlugin();
                    AppContext.postDelayed(mAutoProgressTask, 600);
                }
                updataShowProgress();
            }
        }

        @Override
        public void startUpdate() {

        }

        @Override
        public void downloadFail(KoDownloadManager.Task mTask) {
            if (mView != null) {
                mView.showToast(R.string.ko_download_fail);
                mIsDownloadFial = true;
            }
        }
    };

    private Runnable mAutoProgressTask = new Runnable() {
        @Override
        public void run() {
            // The bar adds 3 every 1300 ms while at or below 97. Starting from 80 it shows 83, 86,
            // 89, 92, 95 and 98, then stops. Only the resume broadcast brings it to 100.
            if (mShowProgress <= 97) {
                mShowProgress += 3;
                AppContext.postDelayed(this, 1300);
            }
            updataShowProgress();
        }
    };

    private PluginsManager.InstallResultListener mInstallResultListener
            = new PluginsManager.InstallResultListener() {
        @Override
        public void OnFail(String reason) {
            if (mView != null) {
                // Install results arrive from PluginsManager. Failure shows a toast, success
                // starts the plugin, and neither happens after detach.
                installFail(reason);
            }
        }

        @Override
        public void OnSuccess() {
            if (mView != null) {
                startPlugin();
            }
        }
    };
    private BroadcastReceiver mKoResumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive ");
            // A resume broadcast jumps the bar straight to 100.
            mShowProgress = 100;
            updataShowProgress();
        }
    };

    private void clearProcessAndUninstallArena() {
        // Kills the host's ":p0" process and the plugin package's process, then uninstalls the
        // plugin package, so the later install finds no copy already installed.
        killArenaPluginProcess();
        PluginsManager.getInstance().uninstall(AppContext.getAppContext(), mPluginPkgName);
    }

    private void downloadArena() {
        Log.d(TAG, "downloadArena plugin path:" + mPluginSaveDir + "/" + mArenaFileName);
        // The file is saved under the directory and name read in initParameter; progress and
        // failure come back through mDownloadListener.
        HostUtils.downloadPlugin(AppContext.getAppContext(), mDownloadUrl, mPluginSaveDir, mArenaFileName, mDownloadListener);
    }

    @Override
    public void attach(KoPluginDetailContact.View view) {
        mView = view;
        // The loading dialog is shown first. It is hidden when the first background bitmap arrives
        // or when a resume broadcast reaches sKoResumeReveiver.
        mView.showDialog();
        mDetector = new GestureDetector(mGestureListener);
        mModule = new KoPluginDetailModule();
        mLooper = new RepeatingTimer();
        // initParameter must come before the cleanup, because killing processes and uninstalling
        // use mHostPackageName and mPluginPkgName.
        initParameter();
        clearProcessAndUninstallArena();
        initReceiver(mKoResumeReceiver);
    }

    @Override
    public void detach() {
        // The view reference is cleared first, so callbacks that are still pending skip the UI.
        mView = null;
        if (mLooper != null) {
            mLooper.stop();
        }
        if (mKoResumeReceiver != null) {
            // Unregisters the receiver registered in attach.
            AppContext.getAppContext().unregisterReceiver(mKoResumeReceiver);
        }
    }

    public Bundle getBundle() {
        return sBundle;
    }

    @Override
    public void handleIntent(Intent intent) {
        // The entrance id is -1 when the extra is absent.
        mFromEntranceId = intent.getIntExtra(KoPluginDetailActivity.ENTRANCE_ID_KEY, -1);
        mDownloadUrl = intent.getStringExtra(KoPluginDetailActivity.DOWNLOAD_URL_KEY);
        // A missing or empty URL falls back to the default plugin URL from HostUtils.
        if (TextUtils.isEmpty(mDownloadUrl)) {
            mDownloadUrl = HostUtils.getPluginDownloadUrl(AppContext.getAppContext());
        }
	}

	public void initBackgroudPics(JSONArray jsonArray) {
		int jsonSize = jsonArray.length();
        // The views are created before any request is sent, so a child exists at every index when
        // its bitmap arrives.
        mView.CreateBGView(jsonArray);
		for (int i = 0; i < jsonSize; i++) {
			try {
				String url = jsonArray.get(i).toString();
				if (!url.startsWith("http")) {
					url = "http://" + url;
				}
				// Each listener keeps its own index. No error listener is passed, so a picture
				// that fails to load leaves its child empty.
				mModule.loadPicture(url, new BackgroundPicListener(i), null);
            } catch (Exception e) {
            	e.printStackTrace();
			}
        }
    }

    public static void hideLoadingDialog() {
        if (sLoadingDialog != null) {
            sLoadingDialog.dismiss();
            sLoadingDialog = null;
        }
    }

    @Override
    public void loadData() {
        // Local mode comes from KOConfig.isKoptExist(), read in initParameter during attach.
        if (mIsLocalModle) {
            mView.setLocalModleUI();
        } else {
            downloadArena();
        }
    }

    @Override
    public void localModleStart() {
        // Uses the first file in the plugin save directory. Its path and the package name read
        // from the APK replace the values set in initParameter before installing.
        File saveFile = FileUtils.getFirstFile(HostUtils.getPluginSaveDir(AppContext.getAppContext()));
        if (!FileUtils.isFileExisting(saveFile)) {
            mView.showToast(R.string.ko_local_file_err);
        } else {
            mPluginSavePath = saveFile.getAbsolutePath();
            mPluginPkgName = HostUtils.getPkgNameFromApk(AppContext.getAppContext(), mPluginSavePath);
            installPlugin();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void requestBG() {
        mModule.requestBg(mBackGroundListener);
    }

    @Override
    public void startLooper(RepeatingTimer.TickListener listener) {
        // setListener returns the timer itself, which allows the chained start call.
        mLooper.setListener(listener).start();
    }

    @Override
    public boolean setOnViewFlipperTouchEvent(MotionEvent event) {
        return mDetector.onTouchEvent(event);
    }

    public static void setBundle(Bundle bundle) {
        sBundle = bundle;
    }

    public static void showDialog(Context context) {
        if (sLoadingDialog == null) {
            // The dialog is bound to the context of the first call, and later calls reuse it until
            // hideLoadingDialog clears it.
            sLoadingDialog = LoadingDialog.createDialog(context);
        }
        if (!sLoadingDialog.isShowing()) {
            sLoadingDialog.show();
        }
    }

    public static void startPluginWithEntranceType(Context context, String downloadUrl,
                                                    String savePath, int fromEntranceId, final int type, Bundle bundle) {
        // AppContext must be set before initReceiver, because that method registers through
        // AppContext.getAppContext().
        AppContext.setAppContext(context.getApplicationContext());
        PluginsManager.getInstance().startup(context.getApplicationContext());
        setBundle(bundle);
        // Registers the one-shot receiver that hides the loading dialog when the plugin resumes.
        initReceiver(sKoResumeReveiver);
        if (!StorageChecker.isExternalStorageWritable()) {
            Toast.makeText(context,"不能读取手机内部存储", Toast.LENGTH_SHORT).show();
            return;
        }

        String arenaPackageName = PluginTool.getInstance().getArenaPackageName(context);
        //插件没有安装时
        if (!PluginsManager.getInstance().isPluginInstalled(context, arenaPackageName)) {
            KoPluginDetailActivity.startKoPluginDetailActivity(context, fromEntranceId, downloadUrl, savePath);
        } else {
            if (KOConfig.isKoptExist()) {
                showDialog(context);
                Toast.makeText(context, "进入本地模式", Toast.LENGTH_LONG).show();
                PluginsManager.getInstance().startPlugin(context, arenaPackageName, bundle);
            } else {
                EntranceInfo entrance = new EntranceInfo();
                entrance.entranceId = fromEntranceId;
                entrance.downloadUrl = downloadUrl;
                entrance.savePath = savePath;
                // The entrance info is kept so that PluginDownloadListener can open the detail
                // page with the caller's original arguments.
                HostUtils.downloadPlugin(context.getApplicationContext(), HostUtils.getPluginDownloadUrl(context), HostUtils.getPluginSaveDir(context), HostUtils.getArenaFileName(context), new PluginDownloadListener(context, entrance));
                showDialog(context);
            }
        }
    }

    private static void initReceiver(BroadcastReceiver broadcastReceiver) {
        IntentFilter intentFilter = new IntentFilter();
        // Both actions are delivered to the same receiver.
        intentFilter.addAction("_VA_protected_action_ko_resume");
        intentFilter.addAction("action_ko_resume");
        AppContext.getAppContext().registerReceiver(broadcastReceiver, intentFilter);
    }

    private void initParameter() {
        mIsLocalModle = KOConfig.isKoptExist();
        mPluginPkgName = PluginTool.getInstance().getArenaPackageName(AppContext.getAppContext());
        mPluginSaveDir = HostUtils.getPluginSaveDir(AppContext.getAppContext());
        mPluginSavePath = HostUtils.getPluginSavePath(AppContext.getAppContext());
        mHostPackageName = AppContext.getAppContext().getPackageName();
        mArenaFileName = HostUtils.getArenaFileName(AppContext.getAppContext());
    }

    private void installFail(String result) {
        Log.e(TAG, "installPlugin result:" + result);
        mView.showToast(R.string.ko_install_fail);
    }

    /**
     * The install runs on TaskExecutor, and its result is reported through mInstallResultListener.
     */
    private void installPlugin() {
        Log.d(TAG, "installPlugin mPluginSavePath:" + mPluginSavePath);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                PluginsManager.getInstance().install(mPluginSavePath, mInstallResultListener);
            }
        });
    }

    private void updataShowProgress() {
        if (mView != null) {
            mView.updateProgress(mShowProgress);
        }
    }

    private void killArenaPluginProcess() {
        // The process name is the host package plus ":p0"; for example, host "a.b" gives "a.b:p0".
        String targetProcessName = mHostPackageName.concat(":").concat("p0");
        ProcessKiller.killProcessesByName(AppContext.getAppContext(), targetProcessName);
        ProcessKiller.killProcessesByName(AppContext.getAppContext(), mPluginPkgName);
    }

    public void startPlugin() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Starts the plugin on a background task, using the bundle saved by the static
                // entry path.
                PluginsManager.getInstance().startPlugin(AppContext.getAppContext(), mPluginPkgName, sBundle);
            }
        });
    }

    private static BroadcastReceiver sKoResumeReveiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            KoPluginDetailPresenter.hideLoadingDialog();
            // The receiver unregisters itself, so it hides the dialog only for the first resume
            // broadcast after it is registered.
            context.unregisterReceiver(this);
        }
    };

    private class BackgroundPicListener implements Response.Listener<Bitmap> {
        private final int position;

        public BackgroundPicListener(int position) {
            this.position = position;
        }

        @Override
        public void onResponse(Bitmap bitmap) {
            if (mView != null) {
                // The first bitmap to arrive hides the loading dialog; each bitmap is placed at
                // the flipper child with its own index.
                hideLoadingDialog();
                mView.setViewFilpperBGWithPositon(position, bitmap);
            }
        }
    }


    private static class PluginDownloadListener implements KoDownloadManager.IDownloadListener {
        /**
         * A weak reference, so a running download does not keep the calling context alive.
         */
        private WeakReference<Context> contextRef;
        private EntranceInfo entrance;

        public PluginDownloadListener(Context context, EntranceInfo entrance) {
            this.contextRef = new WeakReference<Context>(context);
            this.entrance = entrance;
        }

        @Override
        public void changeStatus(KoDownloadManager.Task mTask) {
            // Any status change marks the update check as finished.
            markCheckComplete();
            if (contextRef != null && mTask != null) {
                final Context context = contextRef.get();
                if (context != null) {
                    // Only PROGRESS_CURRENT leads to a start; all other progress values are
                    // ignored.
                    if (mTask.progress == KoDownloadManager.PROGRESS_CURRENT) {
                        Log.d(TAG, "changeStatus mTask.progress 150");
                        startPluginIfInstalled(context);
                    }
                }
            }
        }

        private void startPluginIfInstalled(final Context context) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    String arenaPackageName = PluginTool.getInstance().getArenaPackageName(context);
                    // Checked on a background task. An installed plugin is started; if none is
                    // installed, the detail page opens so the install can happen there.
                    if (PluginsManager.getInstance().isPluginInstalled(arenaPackageName)) {
                        PluginsManager.getInstance().startPlugin(context,
                                arenaPackageName, sBundle);
                    } else {
                        openDetailActivity();
                    }
                }
            });
        }

        public void markCheckComplete() {
            sIsCheckUpdataComplete = true;
        }

        @Override
        public void startUpdate() {
            if (entrance != null && contextRef.get() != null) {
                // When an update is needed, a toast is shown and the detail page opens, where the
                // download and progress run.
                Toast.makeText(contextRef.get(), "正在更新", Toast.LENGTH_LONG).show();
                openDetailActivity();
            }
        }

        public void openDetailActivity() {
            Log.d(TAG, "startUpdate into PluginDetailActivity");
            int fromEntranceId = entrance.entranceId;
            String downloadUrl = entrance.downloadUrl;
            String savePath = entrance.savePath;
            KoPluginDetailActivity.startKoPluginDetailActivity(contextRef.get(), fromEntranceId, downloadUrl, savePath);
        }

        @Override
        public void downloadFail(KoDownloadManager.Task mTask) {
            Log.d(TAG, "downloadFail ");
            // A failed download also counts as a finished check, and a network toast is shown if
            // the context is still alive.
            markCheckComplete();
            if (contextRef != null) {
                Context context = contextRef.get();
                if (context != null) {
                    Toast.makeText(context, "网络异常,请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
