/*
 * Runs the screen shown while the plugin is downloaded, installed and started: it shows a looping
 * flipper of background pictures, two progress bars and, in local mode, a start button. All
 * decisions are left to KoPluginDetailPresenter. The activity only renders what the presenter asks
 * for through the View callbacks and forwards touches, clicks and lifecycle events back to it. The
 * static startPluginWithEntranceType entry points hand off to the presenter. The presenter then
 * either opens this activity through startKoPluginDetailActivity or starts the plugin without it.
 */
package cn.elreza.ko.plugin.sdk.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.elreza.ko.plugin.sdk.R;
import cn.elreza.ko.plugin.sdk.customview.LoopViewFlipper;
import cn.elreza.ko.plugin.sdk.customview.OnlyHeadProgressBar;
import cn.elreza.ko.plugin.sdk.customview.PointImageView;
import cn.elreza.ko.plugin.sdk.utils.AppContext;

import com.cx.puse.PluginsManager;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

public class KoPluginDetailActivity extends Activity implements KoPluginDetailContact.View {
	private static final String TAG = KoPluginDetailActivity.class.getSimpleName();
	/**
	 * Intent extra keys written by startKoPluginDetailActivity; the presenter's handleIntent reads
	 * the entrance id and the download URL back with these keys.
	 */
	public final static String SAVE_PATH_KEY = "save_path";
	public final static String DOWNLOAD_URL_KEY = "download_url";
    public final static String ENTRANCE_ID_KEY = "entrance_id";

	public static final int ENTRANCE_TYPE_ONE = 101;
    public static final int ENTRANCE_TYPE_TWO = 102;

    /**
     * Entrance id used by the short startPluginWithEntranceType overloads when the caller gives
     * none.
     */
    public static final int ENTRANCE_ID_DEFALT = 1; // 默认入口ID
    public static final int ENTRANCE_ID_FINISH = 2;

    public static final String PLUGIN_ADDED = "cn.elreza.ko.plugin.PLUGIN_ADDED";
    public static final String PLUGIN_ADDED_FAILED = "cn.elreza.ko.plugin.PLUGIN_ADDED_FAILED";
	private RelativeLayout mRootLyt;
	private LoopViewFlipper mViewFlipper;
	private KoPluginDetailContact.Presenter mPresenter;
    private ProgressBar mProBar;
    private Button mLocalStartButton;
    private OnlyHeadProgressBar mMiguMascoPgb;
    private int mProgress;
    private ConcurrentHashMap<Integer, ImageView> mImageMap = new ConcurrentHashMap<Integer, ImageView>();

    @Override
    public void CreateBGView(JSONArray jsonArray) {
        // One PointImageView is added per picture entry, and each is given its own index and the
        // total count. The flipper child index therefore equals the array index: three pictures
        // give children 0, 1 and 2, each with a point count of 3. Bitmaps are later placed by that
        // same index.
        for (int i = 0; i < jsonArray.length(); i++) {
			PointImageView imageView = new PointImageView(this);
			imageView.setCurrentNum(i);
			imageView.setPointCount(jsonArray.length());
			imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			mViewFlipper.addView(imageView);
		}
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ko_plugin_detail);
		// AppContext must be set first, because the presenter's attach reads
		// AppContext.getAppContext() right away. initView must run before initEvent and initData,
		// since both use mViewFlipper and the data callbacks write into the views.
		initUtils();
		initPresenter();
		initView();
        initEvent();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// detach clears the presenter's view reference so that late network, download and install
		// callbacks skip the UI. It also stops the looper and unregisters the resume receiver
		// registered in attach.
		mPresenter.detach();
	}

	@Override
	protected void onPause() {
		super.onPause();
        mPresenter.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Finishing in onStop means the page does not survive being left; onDestroy follows and
		// detaches the presenter.
		finish();
	}

	@Override
	public void setDefultBG() {
        mRootLyt.setBackgroundResource(R.drawable.default_loading);
	}

    @Override
    public void setLocalModleUI() {
       mLocalStartButton.setVisibility(View.VISIBLE);
    }

	private void initData() {
        // These two requests are independent. loadData either shows the local-mode button or
        // starts the download, while requestBG fetches the picture list for the flipper.
        mPresenter.loadData();
        mPresenter.requestBG();
	}

    /**
     * 初始化所有事件
     */
	private void initEvent() {
        // The flipper itself is passed as the timer's tick listener, so LoopViewFlipper has to
        // implement RepeatingTimer.TickListener for this call to compile.
        mPresenter.startLooper(mViewFlipper);
        mViewFlipper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d(TAG, "onTouch ");
                // Touches go to the presenter's GestureDetector. A down event retries a failed
                // download, and a horizontal fling moves the flipper.
                return mPresenter.setOnViewFlipperTouchEvent(event);
            }
        });
    }

	private void initParameter() {
	}

	private void initPresenter() {
		mPresenter = new KoPluginDetailPresenter();
		mPresenter.attach(this);
		mPresenter.handleIntent(getIntent());
	}

	private void initUtils() {
		// The plugin manager is started with the application context before the presenter performs
		// any install or uninstall.
		AppContext.setAppContext(getApplicationContext());
		PluginsManager.getInstance().startup(getApplicationContext());
	}
	
	private void initView() {
		mRootLyt = (RelativeLayout) findViewById(R.id.activity_detail_lyt_root);
		mViewFlipper = (LoopViewFlipper) findViewById(R.id.activity_detail_vf_detail);
        mProBar = (ProgressBar) findViewById(R.id.probar);
        mLocalStartButton = (Button) findViewById(R.id.localStartButton);
        mMiguMascoPgb = (OnlyHeadProgressBar) findViewById(R.id.migu_mascot_pro);
	}

    /**
     * Takes a View so it can act as a click handler; it installs the first file found in the
     * plugin save directory.
     */
    public void startLocalPlugin(View v){
       mPresenter.localModleStart();
    }

    /**
     * 显示上一张
     */
	@Override
	public void showPrevious() {
		mViewFlipper.showPrevious();
    }

    /**
     * 显示下一张
     */
	@Override
	public void showNext() {
		mViewFlipper.showNext();
    }

    @Override
    public void setViewFilpperBGWithPositon(int position,Bitmap bitmap) {
		// position must be an existing child index created by CreateBGView; the child is cast to
		// PointImageView.
		PointImageView imageView =(PointImageView) mViewFlipper.getChildAt(position);
        imageView.setBackGround(new BitmapDrawable(bitmap));
    }

    @Override
    public void showToast(int stringResId) {
		Toast.makeText(this,stringResId,Toast.LENGTH_LONG).show();
    }

    @Override
    public void showDialog() {
        // The dialog lives in a static field of the presenter, so it is shared with the static
        // entry path and dismissed by hideLoadingDialog.
        KoPluginDetailPresenter.showDialog(this);
    }

    @Override
    public void updateProgress(int pro) {
        Log.d(TAG, "updateProgress progress:" + pro);
        // Both bars get the same value, which the presenter keeps between 0 and 100.
        mMiguMascoPgb.setProgress(pro);
        mProBar.setProgress(pro);
    }


    /**
     * Public shortcut: passes an empty download URL and save path, entrance id ENTRANCE_ID_DEFALT
     * and type 1. If the detail page opens, handleIntent replaces the empty URL with the default
     * from HostUtils.
     */
    public static void startPluginWithEntranceType(Context context, Bundle bundle) {
        startPluginWithEntranceType(context, "", bundle);
    }

    /**
     * 传递下载地址，启动插件
     *
     * @param context     context
     * @param downloadUrl 插件的下载地址
     */
    private static void startPluginWithEntranceType(Context context, final String downloadUrl, Bundle bundle) {
        startPluginWithEntranceType(context, downloadUrl, "", ENTRANCE_ID_DEFALT, 1, bundle);
    }

    private static void startPluginWithEntranceType(Context context, String downloadUrl, String savePath, int fromEntranceId, final int type, Bundle bundle) {
        // The presenter checks storage and install state, then opens this page, starts the plugin
        // or checks for an update.
        KoPluginDetailPresenter.startPluginWithEntranceType(context, downloadUrl, savePath, fromEntranceId, type, bundle);
    }

    /**
     * 启动插件介绍页
     *
     * @param context
     * @param fromEntranceId
     */
    public static void startKoPluginDetailActivity(Context context, int fromEntranceId, String downloadUrl, String savePath) {
        // The three extras carry the entry point and the download target to the new activity
        // instance.
        Intent intent = new Intent(context, KoPluginDetailActivity.class);
        intent.putExtra(KoPluginDetailActivity.ENTRANCE_ID_KEY, fromEntranceId);
        intent.putExtra(KoPluginDetailActivity.DOWNLOAD_URL_KEY, downloadUrl);
        intent.putExtra(KoPluginDetailActivity.SAVE_PATH_KEY, savePath);
        context.startActivity(intent);
    }
}
