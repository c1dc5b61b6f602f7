/*
 * Shows one game's gift packs: the game's icon, name, rating and claimed/remaining totals, a list
 * of packs, and a single button whose label and tag follow the game's download or reservation
 * state. onCreate takes the game id or model and calls initView and then initDate, which fetches
 * details under action 1012. ApiCallback then fills gameModel and giftList and draws them with
 * setView and setGiftView. Clicks on the main button are routed by the integer tag that
 * setDownloadStatus last stored, and each pack's button either requests a code (action 1025) or
 * copies one. After sharing, myHandler sends a delayed request under action 2010.
 */
package com.renvozo.appmarket.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.okhttp.StringCallback;
import com.renvozo.appmarket.framework.ui.BaseFrameActivity;
import com.renvozo.appmarket.framework.util.FileUtil;
import com.renvozo.appmarket.framework.util.ImageUtil;
import com.renvozo.appmarket.framework.util.JsonParser;
import com.renvozo.appmarket.framework.util.MarketUtil;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.framework.util.StringUtil;
import com.renvozo.appmarket.logic.PicassoUtil;
import com.renvozo.appmarket.logic.download.DownloadManager;
import com.renvozo.appmarket.model.GameInfoResult;
import com.renvozo.appmarket.model.GameModel;
import com.renvozo.appmarket.model.GiftModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <code>PackageInfoActivity</code>	礼包页面
 *
 */
public class PackageInfoActivity extends BaseFrameActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Holds 4 after the user pauses a running download and 5 after they resume one;
	 * setDownloadStatus compares it with the download's stored state to decide when to re-enable
	 * the buttons that onClick disabled.
	 */
	private int currentStatus = 0;//4 下载中点击了暂停 5 暂停中点击了继续

	private RatingBar gameRating;
	private TextView gameName;
	private ImageView gameIcon;
	private FrameLayout downloadLayout;

	private LinearLayout shareLayout;
	private ProgressBar downloadProgress;
	private TextView downloadStatus;
	private Button downloadBtn;

	private ListView packageListView;
	private TextView alreadyTextview;
	private TextView remainTextview;

	/**
	 * Set only by a successful 1012 response and read by the adapter and by both click handlers,
	 * so it stays null until the first load succeeds.
	 */
	private List<GiftModel> giftList;
	/**
	 * Gift ids whose rows are expanded; onItemClick toggles an id in and out, and getView picks
	 * the row height from membership.
	 */
	private List<String> openList = new ArrayList<String>();
	/**
	 * Collapsed row height, built lazily from the first row that getView binds, because it depends
	 * on the rendered text line heights.
	 */
	private LinearLayout.LayoutParams minParames;
	private LinearLayout.LayoutParams maxParames = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private PackageAdapter adapter;
	/**
	 * Bounds are set in initView because setCompoundDrawables draws nothing for a drawable with no
	 * bounds.
	 */
	private Drawable swithOpenDrawable;
	private Drawable swithCloseDrawable;

	private GameModel gameModel;
	/**
	 * When non-empty, this id takes priority over any model passed in the intent or the saved
	 * state.
	 */
	String gameid;

	/**
	 * Restores the id and model from the saved state if there is one, otherwise from the intent,
	 * and then builds the views before starting the load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.packageinfo_layout);
		if (null != savedInstanceState) {
			gameid = savedInstanceState.getString("gameid");
			gameModel = (GameModel) savedInstanceState.getSerializable("gameModel");
		} else {
			gameid = getIntent().getStringExtra("gameid");
			gameModel = (GameModel) getIntent().getSerializableExtra("gameModel");
		}
		// A non-empty id replaces any supplied model with a fresh one that carries only that id,
		// so the request in initDate sends that id with the new model's default showlist_id and
		// isdetails values.
		if (!StringUtil.isNullOrEmpty(gameid)) {
			gameModel = new GameModel();
			gameModel.setGameid(gameid);
		}
		initView();
		initDate();
	}

	/**
	 * Saves both keys so a recreated activity reloads the same game.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("gameModel", gameModel);
		outState.putSerializable("gameid", gameid);
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		setTitleLabel(R.string.package_info);
		setLButton(null, R.drawable.nav_back_selector);

		swithOpenDrawable = getResources().getDrawable(R.drawable.detail_arrow_fold);
		swithOpenDrawable.setBounds(0, 0, swithOpenDrawable.getMinimumWidth(), swithOpenDrawable.getMinimumHeight());
		swithCloseDrawable = getResources().getDrawable(R.drawable.detail_arrow_open);
		swithCloseDrawable.setBounds(0, 0, swithCloseDrawable.getMinimumWidth(), swithCloseDrawable.getMinimumHeight());

		downloadLayout = (FrameLayout) findViewById(R.id.gameinfo_downloadLayout);
		downloadLayout.setOnClickListener(this);
		shareLayout = (LinearLayout) findViewById(R.id.gameinfo_shareLayout);
		shareLayout.setOnClickListener(this);
		downloadStatus = (TextView) findViewById(R.id.gameinfo_downstatus);
		downloadProgress = (ProgressBar) findViewById(R.id.gameinfo_downloadprogress);
		gameIcon = (ImageView) findViewById(R.id.packageinfo_icon);
		gameName = (TextView) findViewById(R.id.packageinfo_name);
		gameRating = (RatingBar) findViewById(R.id.packageinfo_rating);

		downloadBtn = (Button) findViewById(R.id.gameinfo_open_btn);
		downloadBtn.setOnClickListener(this);

		packageListView = (ListView) findViewById(R.id.packageinfo_listView);
		packageListView.setOnItemClickListener(this);

		alreadyTextview = (TextView) findViewById(R.id.packageinfo_alreadyrecive);
		remainTextview = (TextView) findViewById(R.id.packageinfo_remain);
	}

	/**
	 * 初始化数据
	 */
	private void initDate() {
		OkHttpUtils.get()
				.addParams("gameid", gameModel.getGameid())
				.addParams("showlist_id", String.valueOf(gameModel.getShowlist_id()))
				.addParams("isdetails", String.valueOf(gameModel.getIsdetails()))
				.actionId(1012).build()
				.execute(new ApiCallback());
	}

	/**
	 * Refreshes the button whenever the screen returns, because the download may have moved on
	 * while another screen was shown.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (gameModel != null) {
			setDownloadStatus();
		}
	}


	/**
	 * Drops any pending delayed share message so it does not fire a request for a destroyed
	 * screen.
	 */
	@Override
	protected void onDestroy() {
		myHandler.removeMessages(1);
		super.onDestroy();
	}

	/**
	 * 当数据库改变时更新文件下载状态的显示
	 */
	@Override
	public void onDownlaodDbChange() {
		super.onDownlaodDbChange();
		setDownloadStatus();
	}

	/**
	 * 从model里获取数据来填充view
	 */
	private void setView() {
		PicassoUtil.loadImageDefaultIcon(this, StringUtil.isNullOrEmpty(gameModel.getIconurl()) ? gameModel.getIcon() : gameModel.getIconurl(), gameIcon);
		gameName.setText(gameModel.getName());
		gameRating.setRating(gameModel.getLevel());
		alreadyTextview.setText(Html.fromHtml(getString(R.string.package_info_already_recive)
				+ "<font color='#ff4da1'>" + (gameModel.getGiftbag_total() - gameModel.getGiftbag_remain()) + "</font>"));
		remainTextview.setText(Html.fromHtml(getString(R.string.package_info_remain)
				+ "<font color='#ff4da1'>" + gameModel.getGiftbag_remain() + "</font>"));

		setDownloadStatus();
	}

	/***
	 *根据游戏的安装，下载等不同状态来设置按钮的显示
	 */
	private void setDownloadStatus() {

		DownloadManager.GameStatus status = DownloadManager.GameStatus.none;
		// Status 3 skips the download manager entirely, and the reservation flag alone chooses
		// between not reserved and reserved.
		if (gameModel.getStatus() == 3) {
			if (gameModel.getHasorder() == 0) {
				status = DownloadManager.GameStatus.noOrder;
			} else {
				status = DownloadManager.GameStatus.Ordered;
			}
		} else {
			try {
				status = MarketApp.downloadManger.getGameStatus(gameModel.getUrlscheme(), gameModel.getVer(), gameModel.getDownloadurl());
				// Values 1 or 2 of the h5 flag force the installed state whatever the download
				// manager reported; if the lookup throws, status stays none and the default branch
				// shows download.
				if (gameModel.getIsh5game() == 1 || gameModel.getIsh5game() == 2) {
					status = DownloadManager.GameStatus.installed;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		switch (status) {
			// Covers none and every state not listed below, giving tag 3, which onClick treats as
			// start download.
			default: {
				downloadProgress.setProgress(100);
				downloadStatus.setText(R.string.manage_download);
				downloadBtn.setText(R.string.manage_download);
				downloadLayout.setTag(3);
				downloadBtn.setTag(3);
				break;
			}
			case noOrder: {
				downloadBtn.setText(R.string.newfragment_order);
				downloadBtn.setTag(10);
				downloadStatus.setText(R.string.newfragment_order);
				downloadProgress.setProgress(100);
				downloadLayout.setTag(10);
				break;
			}
			case Ordered: {
				downloadBtn.setText(R.string.newfragment_ordered);
				downloadBtn.setTag(11);
				downloadStatus.setText(R.string.newfragment_ordered);
				downloadProgress.setProgress(100);
				downloadLayout.setTag(11);
				break;
			}
			case needUpdate: {
				downloadBtn.setText(R.string.manage_update);
				downloadBtn.setTag(0);
				downloadStatus.setText(R.string.manage_update);
				downloadProgress.setProgress(100);
				downloadLayout.setTag(0);
				break;
			}
			case installed: {
				downloadBtn.setText(R.string.manage_open);
				downloadStatus.setText(R.string.manage_open);
				downloadProgress.setProgress(100);
				downloadLayout.setTag(1);
				downloadBtn.setTag(1);
				break;
			}
			case loaded: {
				downloadProgress.setProgress(100);
				downloadStatus.setText(R.string.manage_install);
				downloadBtn.setText(R.string.manage_install);
				downloadLayout.setTag(2);
				downloadBtn.setTag(2);
				break;
			}

			// Changes only the label, so both views keep the tag from the previous pass.
			case loading: {
				downloadBtn.setText(R.string.manage_loading);
				break;
			}
			// Sets only the tags, so the label and progress keep their previous values.
			case loadPause: {
				downloadLayout.setTag(5);
				downloadBtn.setTag(5);
				break;
			}
			// Every progress state shares one branch; the constant's ordinal is written as the
			// bar's progress, and the download's stored state picks between waiting and running or
			// paused.
			case progeress_0:
			case progeress_1:
			case progeress_2:
			case progeress_3:
			case progeress_4:
			case progeress_5:
			case progeress_6:
			case progeress_7:
			case progeress_8:
			case progeress_9:
			case progeress_10:
			case progeress_11:
			case progeress_12:
			case progeress_13:
			case progeress_14:
			case progeress_15:
			case progeress_16:
			case progeress_17:
			case progeress_18:
			case progeress_19:
			case progeress_20:
			case progeress_21:
			case progeress_22:
			case progeress_23:
			case progeress_24:
			case progeress_25:
			case progeress_26:
			case progeress_27:
			case progeress_28:
			case progeress_29:
			case progeress_30:
			case progeress_31:
			case progeress_32:
			case progeress_33:
			case progeress_34:
			case progeress_35:
			case progeress_36:
			case progeress_37:
			case progeress_38:
			case progeress_39:
			case progeress_40:
			case progeress_41:
			case progeress_42:
			case progeress_43:
			case progeress_44:
			case progeress_45:
			case progeress_46:
			case progeress_47:
			case progeress_48:
			case progeress_49:
			case progeress_50:
			case progeress_51:
			case progeress_52:
			case progeress_53:
			case progeress_54:
			case progeress_55:
			case progeress_56:
			case progeress_57:
			case progeress_58:
			case progeress_59:
			case progeress_60:
			case progeress_61:
			case progeress_62:
			case progeress_63:
			case progeress_64:
			case progeress_65:
			case progeress_66:
			case progeress_67:
			case progeress_68:
			case progeress_69:
			case progeress_70:
			case progeress_71:
			case progeress_72:
			case progeress_73:
			case progeress_74:
			case progeress_75:
			case progeress_76:
			case progeress_77:
			case progeress_78:
			case progeress_79:
			case progeress_80:
			case progeress_81:
			case progeress_82:
			case progeress_83:
			case progeress_84:
			case progeress_85:
			case progeress_86:
			case progeress_87:
			case progeress_88:
			case progeress_89:
			case progeress_90:
			case progeress_91:
			case progeress_92:
			case progeress_93:
			case progeress_94:
			case progeress_95:
			case progeress_96:
			case progeress_97:
			case progeress_98:
			case progeress_99:
			case progeress_100: {
				int dbStatus = MarketApp.downloadManger.getRunningStatus(gameModel.getDownloadurl());
				// A stored state of 1 means queued, so tag 100 makes onClick ignore taps.
				if (dbStatus == 1) {
					downloadProgress.setProgress(status.ordinal());
					downloadStatus.setText(R.string.manage_waiting);
					downloadBtn.setText(R.string.manage_waiting);
					downloadLayout.setTag(100);
					downloadBtn.setTag(100);
				} else {
					int statusTag;
					// A stored state of 4 shows paused and gets tag 5 so the next tap resumes;
					// every other state shows loading and gets tag 4 so the next tap pauses.
					if (dbStatus == 4) {
						statusTag = 5;
					} else {
						statusTag = 4;
					}

					// Re-enables the controls only once the stored state confirms the user's last
					// action: a pause (currentStatus 4) becomes stored 4, or a resume
					// (currentStatus 5) becomes stored 2.
					if ((dbStatus == 2 && currentStatus == 5)
							|| (dbStatus == 4 && currentStatus == 4)) {
						downloadLayout.setEnabled(true);
						downloadBtn.setEnabled(true);
						downloadLayout.setClickable(true);
						downloadBtn.setClickable(true);
					}
					downloadProgress.setProgress(status.ordinal());
					downloadStatus.setText(dbStatus == 4 ? R.string.manage_paused : R.string.manage_loading);
					downloadBtn.setText(dbStatus == 4 ? R.string.manage_paused : R.string.manage_loading);
					downloadLayout.setTag(statusTag);
					downloadBtn.setTag(statusTag);
				}
				break;
			}
		}
	}

	/**
	 * Handles three sources: a pack's button, whose tag is its row position; the main button or
	 * its layout, whose tag comes from setDownloadStatus; and the share layout.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.game_info_gift_reciveBtn: {
				int giftIndex = (Integer) v.getTag();

				GiftModel model = giftList.get(giftIndex);
				// A code of "0" means the pack has not been claimed; any other value is the
				// claimed code and is copied.
				if (model.getGiftbagcode().equals("0")) {
					DownloadManager.GameStatus status = DownloadManager.GameStatus.none;
					// Repeats setDownloadStatus's lookup, so a game with status 3 stays none and
					// goes to the default branch.
					if (gameModel.getStatus() != 3) {
						try {
							status = MarketApp.downloadManger.getGameStatus(gameModel.getUrlscheme(), gameModel.getVer(), gameModel.getDownloadurl());
							if (gameModel.getIsh5game() == 1 || gameModel.getIsh5game() == 2) {
								status = DownloadManager.GameStatus.installed;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					switch (status) {
						// Installed or fully downloaded games request a code at once under action
						// 1025, and the reply updates the matching pack.
						case installed:
						case loaded: {
							if (model.getGiftbagcode().equals("0")) {
								OkHttpUtils.get()
										.addParams("giftbag_id", model.getGiftbag_id())
										.actionId(1025).build()
										.execute(new ApiCallback());
							} else {
								StringUtil.copy(model.getGiftbagcode());
								showToast(R.string.game_gift_copy_success);
							}
							break;
						}
						default: {
							((Button) v).setText(R.string.game_gift_recive);
							// Otherwise a download is started, and a code is requested only when
							// startDownload returns -1; the list is redrawn either way.
							if (MarketApp.downloadManger.startDownload(gameModel.getDownloadurl(),
									gameModel.getName(),
									gameModel.getIconurl(),
									gameModel.getUrlscheme(),
									gameModel.getVer(),
									gameModel.getGameid(), this,
									gameModel.getShowlist_id(), 1) == -1) {
								if (model.getGiftbagcode().equals("0")) {
									OkHttpUtils.get()
											.addParams("giftbag_id", model.getGiftbag_id())
											.actionId(1025).build()
											.execute(new ApiCallback());
								} else {
									StringUtil.copy(model.getGiftbagcode());
									showToast(R.string.game_gift_copy_success);
								}
							}
							adapter.notifyDataSetChanged();
							break;
						}
					}
				} else {
					StringUtil.copy(model.getGiftbagcode());
					showToast(R.string.game_gift_copy_success);
				}
				break;
			}
			case R.id.gameinfo_open_btn:
			case R.id.gameinfo_downloadLayout: {
				// Taps before the first setDownloadStatus pass have no tag and do nothing.
				if (v.getTag() != null) {
					if (1 == (Integer) v.getTag()) {//游戏已安装
						// Native games (flag 0) are launched by url scheme, while other games open
						// through the market's own h5 launcher.
						if (gameModel.getIsh5game() == 0) {
							FileUtil.openApp(gameModel.getUrlscheme(), gameModel.getGameid());
						} else {
							MarketUtil.openSelfH5Game(gameModel, this);
						}
					} else if (2 == (Integer) v.getTag()) {//游戏下载完成
						if (!FileUtil.installAppByUrl(gameModel.getDownloadurl())) {
						}
					} else if (4 == (Integer) v.getTag()) {//游戏正在下载  可暂停
						Log.i("gameInfoFragment", "onclick4" + currentStatus);
						// Both views are disabled until setDownloadStatus sees a stored paused
						// state, which stops a second tap from sending a second pause.
						downloadLayout.setEnabled(false);
						downloadBtn.setEnabled(false);
						downloadLayout.setClickable(false);
						downloadBtn.setClickable(false);
						currentStatus = 4;
						MarketApp.downloadManger.pauseDownload(gameModel.getDownloadurl());
					} else if (10 == (Integer) v.getTag()) {
						showToast("预约");
					} else if (11 == (Integer) v.getTag()) {
						break;
					} else if (100 == (Integer) v.getTag()) {//正在等待  无法暂停
						break;
					} else if (5 == (Integer) v.getTag()) {//游戏暂停 可继续
						downloadLayout.setEnabled(false);
						downloadLayout.setClickable(false);
						downloadBtn.setClickable(false);
						downloadBtn.setEnabled(false);
						currentStatus = 5;
						MarketApp.downloadManger.resumeDownload(gameModel.getDownloadurl());
					} else {
						// Tags 0 and 3, and any other value not listed, start a download; when
						// startDownload returns -1 and there is a download url, the new-download
						// flag is cleared and the task manager opens.
						setGiftView();
						if (MarketApp.downloadManger.startDownload(gameModel.getDownloadurl(), gameModel.getName(), gameModel.getIconurl(), gameModel.getUrlscheme(), gameModel.getVer(), gameModel.getGameid(), this, gameModel.getShowlist_id(), 1) == -1) {
							if (!StringUtil.isNullOrEmpty(gameModel.getDownloadurl())) {
								SharePreferencesUtil.getInstance().saveNewDownload(false);
								Intent intent = new Intent(this, TaskManageActivity.class);
								startActivity(intent);
							}
						}
					}
					// Redraws the header and button after any action that did not break out early,
					// so tags 10 and 2 also refresh.
					setView();
				}
				break;
			}
			case R.id.gameinfo_shareLayout: {
				// Shares plain text made from the game name and download url through the system
				// chooser, then schedules a follow-up request for five seconds later.
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				try {
					String shareCon = "我正在乐玩盒子玩《" + gameModel.getName() + "》，小伙伴快来下载加入吧！" + gameModel.getDownloadurl();
					sendIntent.putExtra(Intent.EXTRA_TEXT, new String(shareCon.getBytes(), "UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				sendIntent.setType("text/plain");
				startActivity(sendIntent);
				myHandler.sendEmptyMessageDelayed(1, 5 * 1000);
				break;
			}
		}
	}

	/***
	 * 初始化或刷新礼包信息列表
	 */
	private void setGiftView() {
		if (adapter == null) {
			adapter = new PackageAdapter();
			packageListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Toggles the tapped pack's expanded state by id rather than by position, so the choice
	 * follows the pack if the list is reloaded.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GiftModel model = giftList.get(position);
		if (openList.contains(model.getGiftbag_id())) {
			openList.remove(model.getGiftbag_id());
		} else {
			openList.add(model.getGiftbag_id());
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Handles replies for all three action ids; each branch checks its own id, and any request
	 * failure only shows a generic toast.
	 */
	class ApiCallback extends StringCallback {

		@Override
		public void onError(Call call, Exception e, int actionId, Map<String, String> params) {
			showToast(getString(R.string.request_faild));
		}

		@Override
		public void onResponse(String response, int actionId, Map<String, String> params) {
			// On status 200 the server's game model replaces the current one, so later requests
			// use its showlist_id and urls.
			if (actionId == 1012) {
				GameInfoResult result = JsonParser.getInstance().convertJsonToObj(response, GameInfoResult.class);
				if (result.getStatus() == 200) {
					gameModel = result.getGameinfo();
					giftList = result.getGiftbag_list();
					setView();
					setGiftView();
				} else {
					showToast(result.getMessage());
				}
			}
			// Shows the server message whether or not the reward was granted; income_gold is read
			// but its value is not shown.
			if (actionId == 2010) {
				try {
					JSONObject result = new JSONObject(response);
					if (result.getInt("status") == 200 && result.has("data")) {
						JSONObject dataObj = result.getJSONObject("data");
						if (dataObj.has("income_gold")) {
							dataObj.getString("income_gold");
							String msg = result.getString("msg");
							showToast(msg);
						}
					} else {
						showToast(result.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.request_faild));
				}
			}
			// Stores the returned code on the pack whose id matches the request's giftbag_id and
			// lowers that pack's remaining count by one.
			if (actionId == 1025) {
				try {
					JSONObject obj = new JSONObject(response);
					if (obj.getInt("status") == 200) {
						if (obj.has("giftbagcode")) {
							String Code = obj.getString("giftbagcode");
							String giftId = params.get("giftbag_id");
							for (GiftModel giftItem : giftList) {
								if (giftId.equals(giftItem.getGiftbag_id())) {
									giftItem.setGiftbagcode(Code);
									giftItem.setRemain(giftItem.getRemain() - 1);
									break;
								}
							}
							// gameModel's counts are left unchanged, so the header labels are
							// offset by one: 50 total with 20 left shows 31 claimed and 19
							// remaining.
							alreadyTextview.setText(Html.fromHtml(getString(R.string.package_info_already_recive)
									+ "<font color='#ff4da1'>" + (gameModel.getGiftbag_total() - gameModel.getGiftbag_remain() + 1) + "</font>"));
							remainTextview.setText(Html.fromHtml(getString(R.string.package_info_remain)
									+ "<font color='#ff4da1'>" + (gameModel.getGiftbag_remain() - 1) + "</font>"));
							setGiftView();
						}
					} else {
						if (obj.has("message")) {
							showToast(obj.getString("message"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast(getString(R.string.request_faild));
				}
			}
		}
	}

	//礼包信息列表Adapter
	class PackageAdapter extends BaseAdapter {

		/**
		 * Returns 0 while giftList is null so the list shows nothing before the first successful
		 * load.
		 */
		@Override
		public int getCount() {
			return (giftList == null || giftList.size() == 0) ? 0 : giftList.size();
		}

		@Override
		public Object getItem(int position) {
			return giftList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Binds one pack row, recycling the holder stored in convertView's tag, and re-registers
		 * the activity as the row button's click listener with the row position as its tag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GiftModel game = giftList.get(position);
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(PackageInfoActivity.this).inflate(R.layout.packageinfo_gift_item, null);
				viewHolder = new ViewHolder();
				viewHolder.giftLayout = (RelativeLayout) convertView.findViewById(R.id.game_info_gift_Layout);
				viewHolder.giftNameText = (TextView) convertView.findViewById(R.id.game_info_gift_name);
				viewHolder.giftHasGotText = (TextView) convertView.findViewById(R.id.game_info_gift_hasgot);
				viewHolder.giftRemainText = (TextView) convertView.findViewById(R.id.game_info_gift_remain);
				viewHolder.giftCodeText = (TextView) convertView.findViewById(R.id.game_info_gift_code);
				viewHolder.giftContentText = (TextView) convertView.findViewById(R.id.game_info_gift_content);
				viewHolder.giftIntroText = (TextView) convertView.findViewById(R.id.game_info_gift_intro);
				viewHolder.giftTimeText = (TextView) convertView.findViewById(R.id.game_info_gift_date);
				viewHolder.giftReciveBtn = (Button) convertView.findViewById(R.id.game_info_gift_reciveBtn);
				viewHolder.giftSwitchText = (TextView) convertView.findViewById(R.id.game_info_gift_swich);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Collapsed height is one name line plus two code lines plus 20dp; a 40px name line,
			// 36px code lines and 60px of padding give 172px.
			if (minParames == null) {
				int nameHeight = viewHolder.giftNameText.getLineHeight();
				int codeHeigth = viewHolder.giftCodeText.getLineHeight();
				minParames = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, nameHeight + codeHeigth * 2 + ImageUtil.dip2px(20));
			}
			viewHolder.giftNameText.setText(game.getGiftbag_name());
			viewHolder.giftHasGotText.setText(Html.fromHtml(getString(R.string.package_info_already_recive)
					+ "<font color='#ff4da1'>" + (game.getTotal() - game.getRemain()) + "</font>"));
			viewHolder.giftRemainText.setText(Html.fromHtml(getString(R.string.package_info_remain)
					+ "<font color='#ff4da1'>" + game.getRemain() + "</font>"));
			viewHolder.giftContentText.setText(StringUtil.ToDBC(String.format(getString(R.string.game_gift_content), game.getDetails())));
			viewHolder.giftIntroText.setText(StringUtil.ToDBC(String.format(getString(R.string.game_gift_intro), game.getDescription())));
			viewHolder.giftTimeText.setText(String.format(getString(R.string.game_gift_data), game.getEnddate()));
			// Expanded rows wrap their content and show the close arrow; collapsed rows use the
			// fixed minimum height.
			if (openList.contains(game.getGiftbag_id())) {
				viewHolder.giftLayout.setLayoutParams(maxParames);
				viewHolder.giftSwitchText.setText(R.string.game_info_description_swith_close);
				viewHolder.giftSwitchText.setCompoundDrawables(null, null, swithCloseDrawable, null);
			} else {
				viewHolder.giftLayout.setLayoutParams(minParames);
				viewHolder.giftSwitchText.setText(R.string.game_info_description_swith_open);
				viewHolder.giftSwitchText.setCompoundDrawables(null, null, swithOpenDrawable, null);
			}
			// For unclaimed packs, any installed, updatable, paused or in-progress state shows a
			// plain claim label, while other states show the download-and-claim label.
			if (game.getGiftbagcode().equals("0")) {
				DownloadManager.GameStatus status = DownloadManager.GameStatus.none;
				if (gameModel.getStatus() != 3) {
					try {
						status = MarketApp.downloadManger.getGameStatus(gameModel.getUrlscheme(), gameModel.getVer(), gameModel.getDownloadurl());
						if (gameModel.getIsh5game() == 1 || gameModel.getIsh5game() == 2) {
							status = DownloadManager.GameStatus.installed;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				switch (status) {
					case installed:
					case loaded:
					case needUpdate:
					case loading:
					case loadPause:
					case progeress_100:
					case progeress_99:
					case progeress_98:
					case progeress_97:
					case progeress_96:
					case progeress_95:
					case progeress_94:
					case progeress_93:
					case progeress_92:
					case progeress_91:
					case progeress_90:
					case progeress_89:
					case progeress_88:
					case progeress_87:
					case progeress_86:
					case progeress_85:
					case progeress_84:
					case progeress_83:
					case progeress_82:
					case progeress_81:
					case progeress_80:
					case progeress_79:
					case progeress_78:
					case progeress_77:
					case progeress_76:
					case progeress_75:
					case progeress_74:
					case progeress_73:
					case progeress_72:
					case progeress_71:
					case progeress_70:
					case progeress_69:
					case progeress_68:
					case progeress_67:
					case progeress_66:
					case progeress_65:
					case progeress_64:
					case progeress_63:
					case progeress_62:
					case progeress_61:
					case progeress_60:
					case progeress_59:
					case progeress_58:
					case progeress_57:
					case progeress_56:
					case progeress_55:
					case progeress_54:
					case progeress_53:
					case progeress_52:
					case progeress_51:
					case progeress_50:
					case progeress_49:
					case progeress_48:
					case progeress_47:
					case progeress_46:
					case progeress_45:
					case progeress_44:
					case progeress_43:
					case progeress_42:
					case progeress_41:
					case progeress_40:
					case progeress_39:
					case progeress_38:
					case progeress_37:
					case progeress_36:
					case progeress_35:
					case progeress_34:
					case progeress_33:
					case progeress_32:
					case progeress_31:
					case progeress_30:
					case progeress_29:
					case progeress_28:
					case progeress_27:
					case progeress_26:
					case progeress_25:
					case progeress_24:
					case progeress_23:
					case progeress_22:
					case progeress_21:
					case progeress_20:
					case progeress_19:
					case progeress_18:
					case progeress_17:
					case progeress_16:
					case progeress_15:
					case progeress_14:
					case progeress_13:
					case progeress_12:
					case progeress_11:
					case progeress_10:
					case progeress_9:
					case progeress_8:
					case progeress_7:
					case progeress_6:
					case progeress_5:
					case progeress_4:
					case progeress_3:
					case progeress_2:
					case progeress_1:
					case progeress_0: {
						viewHolder.giftReciveBtn.setText(R.string.game_gift_recive);
						break;
					}
					default:
						viewHolder.giftReciveBtn.setText(R.string.game_gift_downloadrecive);
						break;
				}
				// Uses a space instead of clearing the text, so the row keeps the height of a code
				// line.
				viewHolder.giftCodeText.setText(" ");
			} else {
				viewHolder.giftCodeText.setVisibility(View.VISIBLE);
				viewHolder.giftReciveBtn.setText(R.string.game_gift_copy);
				viewHolder.giftCodeText.setText(String.format(getString(R.string.game_gift_code), game.getGiftbagcode()));
			}
			viewHolder.giftReciveBtn.setTag(position);
			viewHolder.giftReciveBtn.setOnClickListener(PackageInfoActivity.this);

			return convertView;
		}

	}

	/**
	 * Caches one row's views so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		RelativeLayout giftLayout;
		TextView giftNameText;
		TextView giftHasGotText;
		TextView giftRemainText;
		TextView giftCodeText;
		TextView giftContentText;
		TextView giftIntroText;
		TextView giftTimeText;
		Button giftReciveBtn;
		TextView giftSwitchText;
	}

	/**
	 * Each delayed share message sends one 2010 request, whose reply ApiCallback shows as a toast.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			OkHttpUtils.get()
					.addParams("income_type_id", "13")
					.actionId(2010).build()
					.execute(new ApiCallback());
		}
	};
}
