/*
 * Hosts a plugin game in a full-screen activity. onCreate reads the launch extras (full screen,
 * orientation, plugin name, options), applies them to the window and shows a loading dialog. Once
 * the plugin manager reports its init done, the plugin is fetched, configured with the same
 * options and started. The plugin hands its view back through Plugin_Start, which swaps the dialog
 * for the game layout. Payments go from request, which fetches order data over HTTP, to the pay
 * SDK, and each outcome is sent as a status JSON to pluginSDK's payCallback.
 */
package com.renvozo.appmarket.framework.laya;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.minovan.iexternalinterface.IPluginListener;
import com.minovan.plugin.ISelneVelPlugin;
import com.minovan.plugin.LayaPluginManager;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.GenericsCallback;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.ui.BaseFrameActivity;
import com.renvozo.appmarket.framework.util.MarketUtil;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.model.OrderModel;
import com.renvozo.appmarket.model.OrderResult;
import com.wsj.pay.api.APWSJPayAPI;
import com.wsj.pay.api.APWSJResponse;
import com.wsj.pay.api.IAPWSJPayCallBack;
import com.wsj.pay.api.request.APWSJGoodsRequest;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LayaPluginActivity extends BaseFrameActivity implements IPluginListener, IAPWSJPayCallBack {

    /**
     * Also serves as the OkHttp tag for every request sent from here, so onDestroy can cancel them
     * all with one cancelTag call.
     */
    private String TAG = LayaPluginActivity.class.getSimpleName();
    private PluginSDK pluginSDK;
    private Dialog mLoadingDialog;
    LoadingView mLoadingView = null;
    /**
     * The value is passed straight to setRequestedOrientation, where 0 and 1 are the platform's
     * landscape and portrait constants.
     */
    private int mnOrientation = 0; // 0.横版,1.竖版

    private String mOrientation = "landscape";
    private boolean mIsFullScreen = true;

    private String mStartPlugin = "";
    /**
     * First set in onCreate with a throwaway loading view, then replaced by the instance that the
     * init callback starts.
     */
    private ISelneVelPlugin mPlugin = null;
    private FrameLayout loadingLayout = null;
    private FrameLayout gameLayout = null;
    /**
     * The loading view shown inside the dialog and also given to the started plugin;
     * setLoadingExtra forwards progress to it.
     */
    private LoadingView curLoading = null;

    private String mOption = null;

    LayaPluginManager mPluginManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPluginManager = LayaPluginManager.getInstance();

        // Its callback does nothing; the game is only started from the second Initialization call
        // in showPopwindow.
        mPluginManager.Initialization(55, this, new ValueCallback<Byte>() {
            @Override
            public void onReceiveValue(Byte aByte) {
                //执行到这里，才说明所有的内容都已经初始化完毕
            }
        });
        mLoadingView = new LoadingView(this);

        // 获取启动参数
        Intent i = getIntent();
        // A missing IsFullScreen extra means full screen; Orientation, StartPlugin and Option have
        // no defaults.
        mIsFullScreen = i.getBooleanExtra("IsFullScreen", true);
        mOrientation = i.getStringExtra("Orientation");
        mStartPlugin = i.getStringExtra("StartPlugin");

        mPlugin = LayaPluginManager.getInstance().GetSelneVelPlugin(mStartPlugin, this,
                new LoadingView(this), this);


        // Option must be present: it is split on ';' into groups and each group on ',' into a key
        // and a value, so "a,1;b,2" yields SetOption("a","1") then SetOption("b","2").
        mOption = i.getStringExtra("Option");
        String[] optionGrp = mOption.split(";");
        for (String g:optionGrp) {
            String[] tmp =  g.split(",");
            if (mPlugin != null) mPlugin.SetOption(tmp[0], tmp[1]);
        }

        // Any value other than portrait or landscape leaves mnOrientation at its default 0, i.e.
        // landscape, while mOrientation itself is still passed to the plugin as given.
        if (mOrientation.equals("portrait")) {
            mnOrientation = 1;
        } else if (mOrientation.equals("landscape")) {
            mnOrientation = 0;
        }

        if (getRequestedOrientation() != mnOrientation) {
            setRequestedOrientation(mnOrientation);
        }
        if (mIsFullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        if (curLoading == null) {
            curLoading = new LoadingView(this);
        }

        // Builds the layouts now but shows the dialog only after a 100 ms delay; see
        // showPopwindow.
        showPopwindow();

        pluginSDK = PluginSDK.getInstance(this);


        // The pay SDK is set up here, before request can call launchPay with this activity as its
        // callback.
        APWSJPayAPI.init(this);
        APWSJPayAPI.setEnv("release");
        APWSJPayAPI.setLogEnable(true);

    }

    /**
     * Attaches the empty gameLayout to the content view and wraps curLoading in loadingLayout,
     * then posts message 0 after 100 ms. The handler for that message shows loadingLayout in a
     * non-cancelable full-screen dialog and runs the init that starts the game. Both layouts are
     * built only when null, so a second call reuses them.
     */
    public void showPopwindow() {
        FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.TOP);
        if (gameLayout == null) {
            gameLayout = new FrameLayout(this);
            gameLayout.setFocusableInTouchMode(true);
            addContentView(gameLayout, localLayoutParams);
        }

        if (loadingLayout == null) {
            // A view may have only one parent, so curLoading is detached from any earlier one;
            // otherwise addView would throw.
            if (curLoading.getParent() != null) {
                FrameLayout p = (FrameLayout) curLoading.getParent();
                p.removeView(curLoading);
            }
            loadingLayout = new FrameLayout(this);
            loadingLayout.setLayoutParams(localLayoutParams);
            loadingLayout.setFocusableInTouchMode(true);
            loadingLayout.addView(curLoading);
        }
        // The no-argument Handler binds to the calling thread's looper, here the main thread,
        // since this runs from onCreate.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        loadingLayout.setVisibility(View.VISIBLE);
                        mLoadingDialog = new Dialog(LayaPluginActivity.this,
                                android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                        mLoadingDialog.setContentView(loadingLayout);
                        mLoadingDialog.setCanceledOnTouchOutside(false);
                        mLoadingDialog.setCancelable(false);
                        mLoadingDialog.show();
                        // Back on the dialog finishes the activity. Returning false still lets the
                        // dialog handle the key, which does nothing because the dialog is not
                        // cancelable.
                        mLoadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialog,
                                                 int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK
                                        && event.getAction() == KeyEvent.ACTION_DOWN) {

                                    LayaPluginActivity.this.finish();
                                }
                                return false;
                            }
                        });

                        //sdk初始化完毕才开始游戏
                        LayaPluginManager.getInstance()
                                .Initialization(40, LayaPluginActivity.this, new ValueCallback<Byte>() {
                                    @Override
                                    public void onReceiveValue(Byte aByte) {
                                        // Any other init result leaves the loading dialog showing,
                                        // with back as the only way out. Each later step of the
                                        // init answers 7 again: the game starts once.
                                        if (aByte.byteValue() == LayaPluginManager.CONFIG_INIT_OK
                                                && LayaPluginActivity.newActivity != LayaPluginActivity.this) {
                                            // The plugin is fetched again, this time with
                                            // curLoading, the view inside the dialog, so its
                                            // progress shows there; the options from onCreate are
                                            // applied anew to this instance.
                                            mPlugin = LayaPluginManager.getInstance().GetSelneVelPlugin(mStartPlugin,
                                                    LayaPluginActivity.this,
                                                    curLoading, LayaPluginActivity.this);
                                            Log.e("",
                                                    "LayaPluginActivity options = " + mOption + " plugin = " + mPlugin);

                                            String[] optionGrp = mOption.split(";");
                                            for (String g : optionGrp) {
                                                String[] tmp = g.split(",");
                                                Log.e("",
                                                        "LayaPluginActivity SetOption key = " + tmp[0] + " value=" + tmp[1]);
                                                mPlugin.SetOption(tmp[0], tmp[1]);
                                            }

                                            mPlugin.SetScreenOrientation(mOrientation);
                                            mPlugin.SetFullScreen(mIsFullScreen);

                                            // pluginSDK becomes the plugin's external proxy; its
                                            // payCallback is where request and WSJPayCallBack
                                            // report results.
                                            mPlugin.SetExternalPorxy(pluginSDK);

                                            //启动游戏
                                            Log.e("LayaPluginActivity", "LayaPluginActivity start game!!");
                                            mPlugin.Start(mStartPlugin);

                                            // Setting newActivity to this is what turns the guard
                                            // false for later callbacks; a new activity instance
                                            // differs from it and can start its own game.
                                            LayaPluginActivity.newActivity = null;
                                            LayaPluginActivity.newActivity = LayaPluginActivity.this;
                                        }
                                    }
                                });


                        break;
                }
            }
        }.sendEmptyMessageDelayed(0, 100);
    }

    /**
     * Forwards a progress value for curLoading to display; curLoading is null after onDestroy.
     */
    public void setLoadingExtra(int progress) {

        curLoading.setLoadingExtra(progress);
    }

    /**
     * Relies on the dialog from showPopwindow, since mLoadingDialog is only created in that
     * delayed handler.
     */
    public void cancelPopupwindow() {
        mLoadingDialog.dismiss();
        loadingLayout.setVisibility(View.GONE);
        gameLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are forwarded so the plugin manager follows the activity's lifecycle.
        LayaPluginManager.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LayaPluginManager.getInstance().onResume();
    }

    @Override
    protected void onDestroy() {
        // Clears the loading references, tells the manager the game exited, cancels pending HTTP
        // requests tagged TAG, then destroys the manager obtained in onCreate.
        super.onDestroy();
        loadingLayout = null;
        curLoading = null;
        LayaPluginManager.getInstance().onExitGame();
        OkHttpUtils.getInstance().cancelTag(TAG);
        if (mPluginManager != null) {
            mPluginManager.onDestroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LayaPluginManager.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void Plugin_Finish() {

    }

    /**
     * Called by the plugin with its game view. The view goes into gameLayout, the loading dialog
     * closes, and the orientation is requested again in case it changed while loading.
     */
    @Override
    public void Plugin_Start(Object arg0, View _view) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.BOTTOM);
        gameLayout.addView(_view);
        cancelPopupwindow();
        if (getRequestedOrientation() != mnOrientation) {
            setRequestedOrientation(mnOrientation);
        }
        SharedPreferences mSP = PreferenceManager
                .getDefaultSharedPreferences(this);
        // The stored fullscreen preference (false when absent) is compared with the launch extra.
        // Full screen is set when wanted but not stored, and removed through quitFullScreen when
        // stored but not wanted; when both agree nothing changes.
        boolean curFull = mSP.getBoolean("fullscreen", false);
        if (!curFull && mIsFullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (curFull && !mIsFullScreen) {
            quitFullScreen();
        }
    }

    /**
     * Clears FLAG_FULLSCREEN through the window attributes, then clears FLAG_FORCE_NOT_FULLSCREEN,
     * so neither flag is left set.
     */
    private void quitFullScreen() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the game-lay flag is false, back is consumed to show the prompt instead; once the
        // flag is saved as true, back takes the normal path.
        if (keyCode == KeyEvent.KEYCODE_BACK && !SharePreferencesUtil.getInstance().getGameLay()) {
            pustDeck();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reuses the auto-install guide layout as a prompt: the image and agree button are hidden and
     * the two download buttons are relabelled as yes and no. Yes and no both close the activity,
     * while the close button only dismisses the prompt and leaves the game running.
     */
    protected void pustDeck() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater factory = LayoutInflater.from(this);
        final View tipView = factory.inflate(R.layout.auto_install_guide_layout, null);

        TextView title = (TextView) tipView.findViewById(R.id.autoinstall_title);
        title.setText(R.string.autoinstall_download_title);
        ImageButton mCloseBtn = (ImageButton) tipView.findViewById(R.id.autoinstall_close_btn);
        TextView content = (TextView) tipView.findViewById(R.id.autoinstall_content);
        content.setText(R.string.autoinstall_creatdeskicon_content);
        tipView.findViewById(R.id.antoinstall_image).setVisibility(View.GONE);
        tipView.findViewById(R.id.autoinstall_agree_btn).setVisibility(View.GONE);
        tipView.findViewById(R.id.autoinstall_download_layout).setVisibility(View.VISIBLE);
        Button okBtn = (Button) tipView.findViewById(R.id.autoinstall_phoneflow_download);
        okBtn.setText(R.string.autoinstall_creatdeskicon_ok);
        Button no = (Button) tipView.findViewById(R.id.autoinstall_wifi_download);
        no.setText(R.string.autoinstall_creatdeskicon_no);
        builder.setView(tipView);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The upload, icon creation and flag save run on a worker thread; the activity
                // finishes right away without waiting for them.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        uploadH5Status(mOption, "1");
                        MarketUtil.gameDestIcon(LayaPluginActivity.this, "醉西游", R.drawable.zuixiyou, "http://h5game.example/h5/index.html?relatedId=195&id=1129&agent_id=0&orientation=free&engine=Selnevel", "com.renvozo.appmarket.framework.laya.LayaPluginActivity");
                        // With the flag saved, onKeyDown stops showing this prompt.
                        SharePreferencesUtil.getInstance().saveGameLay(true);
                    }
                }).start();
                dialog.dismiss();
                finish();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Fires a GET for action 1044 with the game id and the status. The null callback means no
     * result is handled, and the TAG lets onDestroy cancel the request.
     */
    private void uploadH5Status(String currenturl, String status) {
        OkHttpUtils.get()
                .tag(TAG)
                .addParams("gameid", "1126")
                .addParams("status", status)
                .actionId(1044)
                .build()
                .execute(null);
    }

    /**
     * 请求订单信息
     */
    public void request(Map<String, String> map) {
        // Fetches order data for action 2021 with the caller's parameters. A status-200 answer
        // launches the pay SDK; any other status or a network error reports failure.
        OkHttpUtils.get().tag(TAG)
                .params(map).actionId(2021)
                .build().execute(new GenericsCallback<OrderResult>() {
            @Override
            public void onError(Call arg0, Exception arg1, int actionId, Map map) {
                payFailed();
            }

            @Override
            public void onResponse(OrderResult response, int actionId, Map map) {

                if (response.status == 200) {
                    OrderModel mo = response.payParams;
                    APWSJGoodsRequest payRequest = new APWSJGoodsRequest();
                    // Each pay field is copied from payParams, with zoneId passed through
                    // String.valueOf.
                    payRequest.offerId = mo.getAppid();
                    payRequest.openId = mo.getOpenid();
                    payRequest.openKey = mo.getOpenkey();
                    payRequest.sessionId = mo.getSession_id();
                    payRequest.sessionType = mo.getSession_type();
                    payRequest.zoneId = String.valueOf(mo.getZoneid());
                    payRequest.pf = mo.getPf();
                    payRequest.pfKey = mo.getPfkey();
                    payRequest.tokenType = 1;
                    payRequest.goodsTokenUrl = mo.getGoodstokenurl();
                    payRequest.resId = R.drawable.recharge_jb;
                    // This activity is the pay callback, so the outcome arrives in WSJPayCallBack.
                    APWSJPayAPI.launchPay(LayaPluginActivity.this, payRequest, LayaPluginActivity.this);
                } else {
                    payFailed();
                }
            }

            /** Tells the plugin that the payment failed (status 2). */
            private void payFailed() {
                JSONObject result = new JSONObject();
                try {
                    result.put("status", 2);
                    result.put("msg", "fall");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                pluginSDK.payCallback.onReceiveValue(result);
            }
        });
    }

    @Override
    public void WSJPayNeedLogin() {

    }

    /**
     * Maps the SDK result code to the status the plugin expects. Code 0 gives status 0 "success",
     * 2 gives status 1 "cancel", and any other code gives status 2, the same JSON that payFailed
     * sends.
     */
    @Override
    public void WSJPayCallBack(APWSJResponse apwsjResponse) {
        JSONObject result = new JSONObject();
        try {
            if (apwsjResponse.getResultCode() == 0) {
                result.put("status", 0);
                result.put("msg", "success");
            } else if (apwsjResponse.getResultCode() == 2) {
                result.put("status", 1);
                result.put("msg", "cancel");
            } else {
                result.put("status", 2);
                result.put("msg", "fall");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        pluginSDK.payCallback.onReceiveValue(result);
    }

    /**
     * Shared across instances: the init callback compares against it and sets it after starting a
     * game.
     */
    public static LayaPluginActivity newActivity = null;
}
