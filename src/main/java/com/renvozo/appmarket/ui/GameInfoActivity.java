/*
 * Shows the detail screen for one game. It starts from a game id or a serialized GameModel,
 * requests full details (action 1012), and fills the header, screenshots, related games, gifts and
 * notices from the response. setDownloadStatus writes an integer tag onto both download controls,
 * and onClick reads that tag to decide what a tap does: 1 opens, 2 installs, 4 pauses, 5 resumes,
 * 10 reserves, 11 and 100 do nothing, and other values start a download. Gift claims (1025) and
 * reservations (1047) go through the same ApiCallback, which updates gameModel, giftList and the
 * views.
 */
package com.renvozo.appmarket.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.okhttp.StringCallback;
import com.renvozo.appmarket.framework.ui.BaseFrameActivity;
import com.renvozo.appmarket.framework.util.DateUtil;
import com.renvozo.appmarket.framework.util.FileUtil;
import com.renvozo.appmarket.framework.util.ImageUtil;
import com.renvozo.appmarket.framework.util.JsonParser;
import com.renvozo.appmarket.framework.util.MarketUtil;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.framework.util.StringUtil;
import com.renvozo.appmarket.framework.view.ImageListViewerActivity;
import com.renvozo.appmarket.logic.PicassoUtil;
import com.renvozo.appmarket.logic.download.DownloadManager.GameStatus;
import com.renvozo.appmarket.model.AwareModel;
import com.renvozo.appmarket.model.BigImageModel;
import com.renvozo.appmarket.model.GameInfoResult;
import com.renvozo.appmarket.model.GameModel;
import com.renvozo.appmarket.model.GiftModel;
import com.renvozo.appmarket.model.RelationGameModel;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on its own views. onCreate reads the extras, looks up the views and sends
 * 1012, and then onResume renders whatever gameModel holds at that moment, which may be the
 * partial model from the intent until the response replaces it.
 */
public class GameInfoActivity extends BaseFrameActivity implements OnClickListener {
	/** 游戏基本信息展示部件 */
	private Button downloadBtn;
	private FrameLayout downloadLayout;
	private LinearLayout shareLayout;
	private ProgressBar downloadProgress;
	private TextView downloadStatus;
	private ImageView gameIcon;
	private TextView gameName;
	private TextView gameSize;
	private RatingBar gameRating;
	private TextView gameRatingScore;
	private TextView gameTitle;
	private TextView descriptionSwithText;
	private TextView descriptionText;
	private TextView updateLogText;
	private TextView giftSwithText;
	private TextView giftNoText;
	private LinearLayout gameListLayout;
	private LinearLayout gamePictureLayout;
	private LinearLayout gameGiftLayout;
	private TextView gameAwareText;
	/**
	 * Collapsed gift-panel params. This fixed 130 px height is replaced in initView by a height
	 * measured from text line heights.
	 */
	LinearLayout.LayoutParams minParames = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 130);
	/**
	 * Expanded gift-panel params, so the panel grows to fit all of its content.
	 */
	LinearLayout.LayoutParams maxParames = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
			LayoutParams.WRAP_CONTENT);
	/**
	 * Arrow icons for the two fold switches. Their bounds are set once in initView, because
	 * setCompoundDrawables draws a drawable at its existing bounds.
	 */
	private Drawable swithOpenDrawable;
	private Drawable swithCloseDrawable;

	/** 数据存储 */
	private GameModel gameModel;
	private String gameid;
	/**
	 * Optional "source" extra. When it is present, it is attached to the analytics event sent as a
	 * download starts.
	 */
	private String SourceString = null;
	/**
	 * Records the last pause (4) or resume (5) request made from onClick, so setDownloadStatus can
	 * tell when the download table has caught up.
	 */
	private int currentStatus = 0;

	/**
	 * Full-size screenshot URLs in display order, passed to the image viewer. The list is rebuilt
	 * only when a non-empty image list arrives.
	 */
	private List<String> gamePicUrls;
	/**
	 * Gifts from the latest detail response, shared by addGiftView, the claim button and the 1025
	 * handler.
	 */
	private List<GiftModel> giftList;
	/**
	 * Index of the gift whose button was last tapped. The 1025 response writes the returned code
	 * into this entry.
	 */
	private int giftIndex;

	/**
	 * A single gift row, inflated once and reused. addGiftView refills it and attaches it again on
	 * each rebuild.
	 */
	private View picView;

	/** 礼包设置 */
	private Button giftReciveBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.gameinfo_layout);

		// Restored state takes priority over the launching intent, so a recreated screen keeps the
		// model it already had.
		if (null != savedInstanceState) {
			gameid = savedInstanceState.getString("gameid");
			gameModel = (GameModel) savedInstanceState.getSerializable("gameModel");
		} else {
			gameid = getIntent().getStringExtra("gameid");
			gameModel = (GameModel) getIntent().getSerializableExtra("gameModel");
		}

		// A non-empty id replaces any model that was passed with a new one holding only that id.
		// initDate needs gameModel to be non-null, so one of the two extras must be supplied.
		if (!StringUtil.isNullOrEmpty(gameid)) {
			gameModel = new GameModel();
			gameModel.setGameid(gameid);
		}

		// Always read from the intent, even after a restore, because it is not written to the
		// saved bundle.
		SourceString = getIntent().getStringExtra("source");

		// initView must run before anything that touches the views, since setView in onResume and
		// every callback write into the fields it assigns.
		initView();
		initDate();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("gameModel", gameModel);
		// Written with putSerializable but read back with getString. This works because the stored
		// value is a String.
		outState.putSerializable("gameid", gameid);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the screen and refreshes the labels and download button from the
		// current model, whether partial or full.
		setView(gameModel);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Removes the pending share message and cancels the requests tagged with the three action
		// ids this screen sends for details, gifts and reservations.
		myHandler.removeMessages(1);
		OkHttpUtils.getInstance().cancelTag(1012);
		OkHttpUtils.getInstance().cancelTag(1025);
		OkHttpUtils.getInstance().cancelTag(1047);
		super.onDestroy();
	}

	@Override
	public void onDownlaodDbChange() {
		super.onDownlaodDbChange();
		// Re-evaluates the download controls each time the base class invokes this hook. This is
		// what advances the progress display while the screen is open.
		setDownloadStatus(gameModel);
	}

	private void initView() {

		setTitleLabel(R.string.game_info_title);
		setLButton(null, R.drawable.nav_back_selector);

		// The "fold" arrow goes with the open (collapsed) label, and the "open" arrow goes with
		// the close label.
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
		gameIcon = (ImageView) findViewById(R.id.gameinfo_icon);
		gameName = (TextView) findViewById(R.id.gameinfo_name);
		gameRating = (RatingBar) findViewById(R.id.gameinfo_rating);
		gameTitle = (TextView) findViewById(R.id.gameinfo_title);
		gameSize = (TextView) findViewById(R.id.gameinfo_size);
		gameRatingScore = (TextView) findViewById(R.id.gameranking_item_rateScore);
		// The numeric score stays hidden, even though setView still writes its text.
		gameRatingScore.setVisibility(View.GONE);

		downloadBtn = (Button) findViewById(R.id.gameinfo_open_btn);
		downloadBtn.setOnClickListener(this);

		descriptionText = (TextView) findViewById(R.id.gameinfo_description);
		descriptionText.setOnClickListener(this);

		descriptionSwithText = (TextView) findViewById(R.id.gameinfo_description_switch);
		descriptionSwithText.setOnClickListener(this);
		descriptionSwithText.setCompoundDrawables(null, null, swithOpenDrawable, null);

		updateLogText = (TextView) findViewById(R.id.gameinfo_updatelog);

		// Both strips use an included layout whose inner container has the id pic_list_layout, so
		// each lookup is first scoped to the including view.
		gameListLayout = (LinearLayout) findViewById(R.id.gameinfo_gamelike_layout)
				.findViewById(R.id.pic_list_layout);

		gamePictureLayout = (LinearLayout) findViewById(R.id.gameinfo_pics_layout).findViewById(R.id.pic_list_layout);

		gameGiftLayout = (LinearLayout) findViewById(R.id.gameinfo_gift_layout);
		gameGiftLayout.setOnClickListener(this);
		// Inflated against the gift layout so it gets layout params, but not attached; addGiftView
		// attaches it.
		picView = getLayoutInflater().inflate(R.layout.gameinfo_gift_item, gameGiftLayout, false);
		giftReciveBtn = (Button) picView.findViewById(R.id.game_info_gift_reciveBtn);
		giftSwithText = (TextView) findViewById(R.id.game_info_gift_swich);
		giftSwithText.setOnClickListener(this);
		giftSwithText.setCompoundDrawables(null, null, swithOpenDrawable, null);
		giftNoText = (TextView) findViewById(R.id.game_info_gift_no);

		gameAwareText = (TextView) findViewById(R.id.game_info_aware_text);

		// Collapsed gift height is one notice line plus two description lines plus 20 dp. With
		// line heights of 40 px and 36 px and dip2px(20) returning 60, that is 40 + 72 + 60 = 172
		// px.
		int nameHeight = gameAwareText.getLineHeight();
		int codeHeigth = descriptionText.getLineHeight();
		minParames = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				nameHeight + codeHeigth * 2 + ImageUtil.dip2px(20));
		gameGiftLayout.setLayoutParams(minParames);
		// The download and share controls stay inert until a 1012 response with status 200 enables
		// them.
		downloadLayout.setEnabled(false);
		downloadLayout.setClickable(false);
		shareLayout.setEnabled(false);
		shareLayout.setClickable(false);
		downloadBtn.setEnabled(false);
		downloadBtn.setClickable(false);
	}

	/**
	 * Rebuilds the related-games strip from scratch, skipping null entries. Tapping an icon opens
	 * another instance of this screen for that game and carries over the current showlist_id and
	 * isdetails.
	 */
	private void addGamePicView(List<RelationGameModel> mGameList) {
		gameListLayout.removeAllViews();
		if (null != mGameList && mGameList.size() > 0) {
			for (int i = 0; i < mGameList.size(); i++) {
				if (mGameList.get(i) != null) {
					// Inflated with the strip as parent but not attached, so the XML layout params
					// apply when addView adds it.
					View picView = getLayoutInflater().inflate(R.layout.gameinfo_pic_field, gameListLayout, false);
					ImageView image = (ImageView) picView.findViewById(R.id.game_pic);
					TextView name = (TextView) picView.findViewById(R.id.game_name);
					name.setText(mGameList.get(i).getName());
					PicassoUtil.loadImageDefaultIcon(GameInfoActivity.this, mGameList.get(i).getIcon(), image);
					gameListLayout.addView(picView);
					// Captured as a final local so the listener uses this entry and not the loop
					// variable.
					final RelationGameModel modle = mGameList.get(i);
					image.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							GameModel game = new GameModel();
							game.setGameid(modle.getGameid());
							game.setIcon(modle.getIcon());
							game.setName(modle.getName());
							game.setShowlist_id(gameModel.getShowlist_id());
							game.setIsdetails(gameModel.getIsdetails());
							Intent in = new Intent(GameInfoActivity.this, GameInfoActivity.class);
							in.putExtra("gameModel", game);
							startActivity(in);
						}
					});
				}
			}
		}
	}

	/**
	 * Clears the gift panel and renders only the first non-null gift: the loop fills the one
	 * reused row, attaches it and breaks. removeAllViews must come first, because adding a view
	 * that still has a parent throws IllegalStateException.
	 */
	private void addGiftView() {
		gameGiftLayout.removeAllViews();
		if (null != giftList && giftList.size() > 0) {
			for (int i = 0; i < giftList.size(); i++) {
				if (null == giftList.get(i)) {
					continue;
				}
				TextView giftNameText = (TextView) picView.findViewById(R.id.game_info_gift_name);
				TextView giftHasGotText = (TextView) picView.findViewById(R.id.game_info_gift_hasgot);
				TextView giftRemainText = (TextView) picView.findViewById(R.id.game_info_gift_remain);
				TextView giftCodeText = (TextView) picView.findViewById(R.id.game_info_gift_code);
				TextView giftContentText = (TextView) picView.findViewById(R.id.game_info_gift_content);
				TextView giftIntroText = (TextView) picView.findViewById(R.id.game_info_gift_intro);
				TextView giftTimeText = (TextView) picView.findViewById(R.id.game_info_gift_date);

				giftNameText.setText(giftList.get(i).getGiftbag_name());
				// Claimed count is total minus remain. For example, total 500 and remain 120 shows
				// 380.
				giftHasGotText.setText(String.format(getString(R.string.game_gift_hasgot), giftList.get(i).getTotal()
						- giftList.get(i).getRemain()));
				giftRemainText.setText(String.format(getString(R.string.game_gift_remain), giftList.get(i).getRemain()));
				giftContentText.setText(StringUtil.ToDBC(String.format(getString(R.string.game_gift_content),
						giftList.get(i).getDetails())));
				giftIntroText.setText(StringUtil.ToDBC(String.format(getString(R.string.game_gift_intro),
						giftList.get(i).getDescription())));
				giftTimeText.setText(String.format(getString(R.string.game_gift_data), giftList.get(i).getEnddate()));
				// A gift code of "0" is treated as not yet claimed, and the button label then
				// depends on the game's download state. Any other code is displayed, and the
				// button copies it.
				if (giftList.get(i).getGiftbagcode().equals("0")) {
					GameStatus status = GameStatus.none;
					// Games with status 3 skip the download-manager lookup and keep
					// GameStatus.none, which falls to the download-first label.
					if (gameModel.getStatus() != 3) {
						try {
							status = MarketApp.downloadManger.getGameStatus(gameModel.getUrlscheme(), gameModel.getVer(),
									gameModel.getDownloadurl());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Installed, downloaded, needing an update, loading, paused or any progress
					// step all count as having the game, so the plain claim label is used. Every
					// other status asks the user to download first.
					switch (status) {
					case installed:
					case loaded:
					case needUpdate:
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
					case loading:
					case loadPause:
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
					case progeress_100:
						giftReciveBtn.setText(R.string.game_gift_recive);
						break;
					default:
						giftReciveBtn.setText(R.string.game_gift_downloadrecive);
						break;
					}
					giftCodeText.setText(" ");
				} else {
					giftCodeText.setVisibility(View.VISIBLE);
					giftReciveBtn.setText(R.string.game_gift_copy);
					giftCodeText.setText(String.format(getString(R.string.game_gift_code), giftList.get(i)
							.getGiftbagcode()));
				}
				// The row index travels on the tag so the listener knows which gift was tapped.
				giftReciveBtn.setTag(i);
				giftReciveBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						giftIndex = (Integer) arg0.getTag();
						GiftModel model = giftList.get(giftIndex);
						// At click time the status is read again, without the status-3 exception
						// used when the label was chosen.
						if (model.getGiftbagcode().equals("0")) {
							GameStatus status = GameStatus.none;
							try {
								status = MarketApp.downloadManger.getGameStatus(gameModel.getUrlscheme(), gameModel.getVer(),
										gameModel.getDownloadurl());
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Only installed or downloaded games claim at once through action
							// 1025. Any other state first starts the download and sends the claim
							// only when startDownload returns -1.
							switch (status) {
							case installed:
							case loaded:
								if (model.getGiftbagcode().equals("0")) {
									OkHttpUtils.get().addParams("giftbag_id", model.getGiftbag_id())
											.actionId(1025).build().execute(new ApiCallback());
								} else {
									StringUtil.copy(model.getGiftbagcode());
									showToast(R.string.game_gift_copy_success);
								}
								break;
							default:
								// The label switches to the claim text as soon as a download is
								// started.
								giftReciveBtn.setText(R.string.game_gift_recive);
								if (MarketApp.downloadManger.startDownload(gameModel.getDownloadurl(), gameModel.getName(),
										gameModel.getIconurl(), gameModel.getUrlscheme(), gameModel.getVer(),
										gameModel.getGameid(), getApplicationContext(), gameModel.getShowlist_id(), 1) == -1) {
									if (model.getGiftbagcode().equals("0")) {
										OkHttpUtils.get().addParams("giftbag_id", model.getGiftbag_id())
												.actionId(1025).build().execute(new ApiCallback());
									} else {
										StringUtil.copy(model.getGiftbagcode());
										showToast(R.string.game_gift_copy_success);
									}
								}
								break;
							}
						} else {
							StringUtil.copy(model.getGiftbagcode());
							showToast(R.string.game_gift_copy_success);
						}
					}
				});
				gameGiftLayout.addView(picView);
				break;
			}
		}
	}

	/**
	 * Rebuilds the screenshot strip, preferring each thumbnail URL and falling back to the full
	 * URL. The viewer gets the full URLs and the tapped position. With a null or empty list, the
	 * strip is cleared and gamePicUrls keeps its previous contents.
	 */
	private void initImageFrame(List<BigImageModel> images) {
		gamePictureLayout.removeAllViews();
		if (null != images && images.size() > 0) {
			gamePicUrls = new ArrayList<String>();
			for (int i = 0; i < images.size(); i++) {
				gamePicUrls.add(images.get(i).getPicurl());
				// Inflated without a parent, so the root's layout_ attributes are not applied and
				// addView falls back to default params.
				View picView = getLayoutInflater().inflate(R.layout.gameinfo_pic_field_landscape, null, false);
				ImageView image = (ImageView) picView.findViewById(R.id.game_pic);
				String imageUrl = StringUtil.isNullOrEmpty(images.get(i).getThumbpicurl()) ? images.get(i).getPicurl()
						: images.get(i).getThumbpicurl();
				PicassoUtil.loadImageWithoutIcon(GameInfoActivity.this, imageUrl, image);
				gamePictureLayout.addView(picView);
				// Copied into a final local so each listener opens the viewer at its own position.
				final int index = i;
				image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(GameInfoActivity.this, ImageListViewerActivity.class);
						intent.putExtra("image_list_path", (Serializable) gamePicUrls);
						intent.putExtra("image_from_server", true);
						intent.putExtra("image_current_index", index);
						startActivity(intent);
					}
				});
			}
		}
	}

	/**
	 * Copies the display fields from the model. The icon falls back from iconurl to icon, and the
	 * subtitle falls back from intro to description. The update log and description are written
	 * only when they are non-empty, so earlier text survives a partial model.
	 */
	private void setView(GameModel gameModel) {
		if (null != gameModel) {
			String iconUrl = StringUtil.isNullOrEmpty(gameModel.getIconurl()) ? gameModel.getIcon() : gameModel
					.getIconurl();
			PicassoUtil.loadImageDefaultIcon(this, iconUrl, gameIcon);
			gameName.setText(gameModel.getName());
			gameRating.setRating(gameModel.getLevel());
			gameRatingScore.setText(String.format(getString(R.string.game_rating_socre), gameModel.getLevel()));
			gameTitle.setText(StringUtil.isNullOrEmpty(gameModel.getIntro()) ? gameModel.getDescription() : gameModel
					.getIntro());
			gameSize.setText(gameModel.getSize());
			if (!StringUtil.isNullOrEmpty(gameModel.getUpdateinfo())) {
				updateLogText.setText(gameModel.getUpdateinfo());
			}
			if (!StringUtil.isNullOrEmpty(gameModel.getDescription())) {
				descriptionText.setText(gameModel.getDescription());
			}
			setDownloadStatus(gameModel);
		}
	}

	/**
	 * Picks a GameStatus and writes the matching label, progress and tag onto both download
	 * controls. Reservable games (status 3) use hasorder: 0 gives noOrder and anything else gives
	 * Ordered. Other games ask the download manager, and H5 games (ish5game 1 or 2) are forced to
	 * installed so the button opens them. If the lookup throws, the status stays none and the
	 * download state is shown.
	 */
	private void setDownloadStatus(GameModel gameModel) {
		GameStatus status = GameStatus.none;
		if (gameModel.getStatus() == 3) {
			if (gameModel.getHasorder() == 0) {
				status = GameStatus.noOrder;
			} else {
				status = GameStatus.Ordered;
			}
		} else {
			try {
				status = MarketApp.downloadManger.getGameStatus(gameModel.getUrlscheme(), gameModel.getVer(),
						gameModel.getDownloadurl());
				if (gameModel.getIsh5game() == 1 || gameModel.getIsh5game() == 2) {
					status = GameStatus.installed;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		switch (status) {
		case installed:
			downloadBtn.setText(R.string.manage_open);
			downloadStatus.setText(R.string.manage_open);
			downloadProgress.setProgress(100);
			downloadLayout.setTag(1);
			downloadBtn.setTag(1);
			break;
		case loaded:
			downloadProgress.setProgress(100);
			downloadStatus.setText(R.string.manage_install);
			downloadBtn.setText(R.string.manage_install);
			downloadLayout.setTag(2);
			downloadBtn.setTag(2);
			break;
		// These two cases update only part of the controls. loading sets only the button text,
		// loadPause sets only the tags, and the other fields keep their previous values.
		case loading:
			downloadBtn.setText(R.string.manage_loading);
			break;
		case loadPause:
			downloadLayout.setTag(5);
			downloadBtn.setTag(5);
			break;
		case needUpdate:
			downloadBtn.setText(R.string.manage_update);
			// Tag 0 has no branch of its own in onClick, so an update tap starts a download just
			// as tag 3 does.
			downloadBtn.setTag(0);
			downloadStatus.setText(R.string.manage_update);
			downloadProgress.setProgress(100);
			downloadLayout.setTag(0);
			break;
		case noOrder:
			downloadBtn.setText(R.string.newfragment_order);
			downloadBtn.setTag(10);
			downloadStatus.setText(R.string.newfragment_order);
			downloadProgress.setProgress(100);
			downloadLayout.setTag(10);
			break;
		case Ordered:
			downloadBtn.setText(R.string.newfragment_ordered);
			downloadBtn.setTag(11);
			downloadStatus.setText(R.string.newfragment_ordered);
			downloadProgress.setProgress(100);
			downloadLayout.setTag(11);
			// Every refresh in the Ordered state sends action 1047 again, and its response writes
			// the expected release time onto the status label.
			OkHttpUtils.get().addParams("gameid", gameModel.getGameid()).actionId(1047).build()
					.execute(new ApiCallback());
			break;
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
		case progeress_100:
			// Progress states are refined by the table's running status. A value of 1 shows
			// waiting with tag 100, so taps are ignored. A value of 4 shows paused with tag 5, so
			// a tap resumes. Any other value shows loading with tag 4, so a tap pauses.
			int dbStatus = MarketApp.downloadManger.getRunningStatus(gameModel.getDownloadurl());
			if (dbStatus == 1) {
				// The enum ordinal itself is used as the progress bar value.
				downloadProgress.setProgress(status.ordinal());
				downloadStatus.setText(R.string.manage_waiting);
				downloadBtn.setText(R.string.manage_waiting);
				downloadLayout.setTag(100);
				downloadBtn.setTag(100);
				break;
			}
			int statusTag = 0;
			if (dbStatus == 4) {
				statusTag = 5;
			} else {
				statusTag = 4;
			}
			// Controls disabled by a pause or resume tap come back only once the table matches the
			// request: 2 after a resume (currentStatus 5), or 4 after a pause (currentStatus 4).
			// For example, tapping pause sets currentStatus to 4 and disables both controls, and
			// the next hook call that reports 4 enables them again.
			if ((dbStatus == 2 && currentStatus == 5) || (dbStatus == 4 && currentStatus == 4)) {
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
			break;
		// Any other status, including none, offers a download with tag 3.
		default:
			downloadProgress.setProgress(100);
			downloadStatus.setText(R.string.manage_download);
			downloadBtn.setText(R.string.manage_download);
			downloadLayout.setTag(3);
			downloadBtn.setTag(3);
			break;
		}
	}

	/**
	 * Stores the gift list for addGiftView and the 1025 handler, then arranges the gift area. With
	 * neither gifts nor notices, only the "none" text shows. Otherwise the first notice's
	 * description appears if there is one, and the gift panel and its switch are shown only when
	 * gifts exist.
	 */
	private void setGiftView(List<GiftModel> models, List<AwareModel> awareList) {
		giftList = models;
		if ((null == models || models.size() == 0) && (null == awareList || awareList.size() == 0)) {
			gameGiftLayout.setVisibility(View.GONE);
			giftSwithText.setVisibility(View.GONE);
			giftNoText.setVisibility(View.VISIBLE);
			gameAwareText.setVisibility(View.GONE);
		} else {
			giftNoText.setVisibility(View.GONE);
			if (null != awareList && awareList.size() > 0) {
				gameAwareText.setVisibility(View.VISIBLE);
				gameAwareText.setText(awareList.get(0).getDescription());
			} else {
				gameAwareText.setVisibility(View.GONE);
			}
			if (null != models && models.size() != 0) {
				gameGiftLayout.setVisibility(View.VISIBLE);
				giftSwithText.setVisibility(View.VISIBLE);
				addGiftView();
			}
		}
	}

	/**
	 * 初始化数据,包括网络加载
	 */
	private void initDate() {
		// Sends the detail request (action 1012) with the game id and the listing context taken
		// from gameModel, which must be non-null at this point.
		OkHttpUtils.get().addParams("gameid", gameModel.getGameid())
				.addParams("showlist_id", String.valueOf(gameModel.getShowlist_id()))
				.addParams("isdetails", String.valueOf(gameModel.getIsdetails()))
				.actionId(1012).build().execute(new ApiCallback());
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View v) {
		// The fold state is read back from the switch's own label. If it matches the open string,
		// the text is folded, so it expands to at most 100 lines; otherwise it folds back to 2
		// lines.
		if (v.getId() == R.id.gameinfo_description_switch || v.getId() == R.id.gameinfo_description) {
			if (descriptionSwithText.getText().toString().equals(getString(R.string.game_info_description_swith_open))) {
				descriptionText.setMaxLines(100);
				descriptionSwithText.setText(R.string.game_info_description_swith_close);
				descriptionSwithText.setCompoundDrawables(null, null, swithCloseDrawable, null);
			} else {
				descriptionText.setMaxLines(2);
				descriptionSwithText.setText(R.string.game_info_description_swith_open);
				descriptionSwithText.setCompoundDrawables(null, null, swithOpenDrawable, null);
			}
		} else if (v.getId() == R.id.game_info_gift_swich || v.getId() == R.id.gameinfo_gift_layout) {
			// The gift panel reuses the description strings as its labels and switches between the
			// measured collapsed height and wrap_content.
			if (giftSwithText.getText().toString().equals(getString(R.string.game_info_description_swith_open))) {
				gameGiftLayout.setLayoutParams(maxParames);
				giftSwithText.setText(R.string.game_info_description_swith_close);
				giftSwithText.setCompoundDrawables(null, null, swithCloseDrawable, null);
			} else {
				gameGiftLayout.setLayoutParams(minParames);
				giftSwithText.setText(R.string.game_info_description_swith_open);
				giftSwithText.setCompoundDrawables(null, null, swithOpenDrawable, null);
			}
		} else if (v.getId() == R.id.game_pic) {
			// Reads the tag stored under the view's hashCode. A RelationGameModel opens that
			// game's detail screen; any other tag is cast to Integer and used as the screenshot
			// index.
			if (v.getTag(v.hashCode()) instanceof RelationGameModel) {
				RelationGameModel modle = (RelationGameModel) v.getTag(v.hashCode());
				GameModel game = new GameModel();
				game.setGameid(modle.getGameid());
				game.setIcon(modle.getIcon());
				game.setName(modle.getName());
				game.setShowlist_id(gameModel.getShowlist_id());
				game.setIsdetails(gameModel.getIsdetails());
				Intent in = new Intent(GameInfoActivity.this, GameInfoActivity.class);
				in.putExtra("gameModel", game);
				startActivity(in);
			} else {
				Intent intent = new Intent(GameInfoActivity.this, ImageListViewerActivity.class);
				intent.putExtra("image_list_path", (Serializable) gamePicUrls);
				intent.putExtra("image_from_server", true);
				intent.putExtra("image_current_index", (Integer) v.getTag(v.hashCode()));
				startActivity(intent);
			}
		} else if (v.getId() == R.id.gameinfo_shareLayout) {
			// Sharing stays disabled until message 1, posted 5 seconds later, enables it again and
			// requests a share reward.
			shareLayout.setClickable(false);
			shareLayout.setEnabled(false);
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			try {
				String shareCon = "我正在示例应用里玩《" + gameModel.getName() + "》，小伙伴快来下载加入吧！" + gameModel.getDownloadurl();
				sendIntent.putExtra(Intent.EXTRA_TEXT, new String(shareCon.getBytes(), "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			sendIntent.setType("text/plain");
			startActivity(sendIntent);
			myHandler.sendEmptyMessageDelayed(1, 5000);
		} else if (v.getId() == R.id.gameinfo_downloadLayout || v.getId() == R.id.gameinfo_open_btn) {
			// Both download controls carry the same Integer tag, and the cast expects that a tag
			// has already been set.
			if (1 == ((Integer) v.getTag())) {
				// Native games are launched through their url scheme and game id; other games go
				// through MarketUtil.openSelfH5Game.
				if (gameModel.getIsh5game() == 0) {
					FileUtil.openApp(gameModel.getUrlscheme(),gameModel.getGameid());
				} else {
					MarketUtil.openSelfH5Game(gameModel, this);
				}
			} else if (2 == ((Integer) v.getTag())) {
				if (!FileUtil.installAppByUrl(gameModel.getDownloadurl())) {

				}
			} else {
				// Tags 100 and 11 return early, which also skips the refresh at the end of this
				// branch.
				if (100 == ((Integer) v.getTag())) {
					return;
				} else {
					// Pause and resume both disable the controls and record the request in
					// currentStatus. setDownloadStatus turns the controls back on once the
					// download table agrees.
					if (4 == ((Integer) v.getTag())) {
						downloadLayout.setEnabled(false);
						downloadBtn.setEnabled(false);
						downloadLayout.setClickable(false);
						downloadBtn.setClickable(false);
						currentStatus = 4;
						MarketApp.downloadManger.pauseDownload(gameModel.getDownloadurl());
					} else if (10 == ((Integer) v.getTag())) {
						OkHttpUtils.get().addParams("gameid", gameModel.getGameid()).actionId(1047)
								.build().execute(new ApiCallback());
					} else if (11 == ((Integer) v.getTag())) {
						return;
					} else if (5 == ((Integer) v.getTag())) {
						downloadLayout.setEnabled(false);
						downloadLayout.setClickable(false);
						downloadBtn.setClickable(false);
						downloadBtn.setEnabled(false);
						currentStatus = 5;
						MarketApp.downloadManger.resumeDownload(gameModel.getDownloadurl());
					} else {
						// An analytics event whose id ends in the game id is logged only when a
						// source extra was supplied.
						if (!TextUtils.isEmpty(SourceString)) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("type", SourceString);
							MobclickAgent.onEvent(MarketApp.getContext(), "game_download_" + gameModel.getGameid(), map);
						}
						giftReciveBtn.setText(R.string.game_gift_recive);
						// If the call returns -1 and the download URL is non-empty, the
						// new-download flag is cleared and the task manager screen opens.
						if (MarketApp.downloadManger.startDownload(gameModel.getDownloadurl(), gameModel.getName(),
								gameModel.getIconurl(), gameModel.getUrlscheme(), gameModel.getVer(),
								gameModel.getGameid(), this, gameModel.getShowlist_id(), 1) == -1) {
							if (!StringUtil.isNullOrEmpty(gameModel.getDownloadurl())) {
								SharePreferencesUtil.getInstance().saveNewDownload(false);
								Intent intent = new Intent(this, TaskManageActivity.class);
								startActivity(intent);
							}
						}
					}
				}
			}
			// Refreshes the controls from gameModel after pause, resume, reserve, open, install or
			// download taps.
			setView(gameModel);
		}

	}

	/**
	 * 按下键盘按键时的回调函数
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the same path as the title bar's left button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onLButtonClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onLButtonClick() {
		// When this is the only activity in the base class's stack, the main screen is started
		// first so that going back lands on it.
		if (sActivityStack.size() == 1) {
			startActivity(new Intent(GameInfoActivity.this, MainActivity.class).putExtra("no_regist", false));
		}
		super.onLButtonClick();
	}

	/**
	 * One handler serves actions 1012, 1025 and 1047, branching on the action id. Every error
	 * shows the same failure toast, whatever the action.
	 */
	class ApiCallback extends StringCallback {

		@Override
		public void onError(Call call, Exception e, int actionId, Map<String, String> params) {
			showToast(getString(R.string.request_faild));
		}

		@Override
		public void onResponse(String response, int actionId, Map<String, String> params) {
			// On status 200 the controls are enabled, gameModel is replaced by the server model,
			// and the sections are filled. Other statuses show the server message. A null parse
			// result is ignored.
			if (actionId == 1012) {
				GameInfoResult result = JsonParser.getInstance().convertJsonToObj(response,
						GameInfoResult.class);
				if (null != result) {
					if (result.getStatus() == 200) {
						downloadLayout.setEnabled(true);
						downloadLayout.setClickable(true);
						shareLayout.setEnabled(true);
						shareLayout.setClickable(true);
						downloadBtn.setEnabled(true);
						downloadBtn.setClickable(true);
						// From here on, clicks and refreshes use the full server model and no
						// longer the partial model from the intent.
						gameModel = result.getGameinfo();
						setView(gameModel);
						initImageFrame(result.getBigimageurl());
						addGamePicView(result.getGame_list());
						setGiftView(result.getGiftbag_list(), result.getAware_list());
					} else {
						showToast(result.getMessage());
					}
				}
			}
			if (actionId == 1025) {
				try {
					JSONObject obj = new JSONObject(response);
					// On success the code is stored on the gift at giftIndex and remain drops by
					// one, for example from 120 to 119. addGiftView then shows the code with the
					// copy label.
					if (obj.getInt("status") == 200) {
						if (obj.has("giftbagcode")) {
							String Code = obj.getString("giftbagcode");
							giftList.get(giftIndex).setGiftbagcode(Code);
							giftList.get(giftIndex).setRemain(giftList.get(giftIndex).getRemain() - 1);
							addGiftView();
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
			if (actionId == 1047) {
				try {
					JSONObject obj = new JSONObject(response);
					// Status 200 sets hasorder to 1 so later refreshes stay in the Ordered state.
					// Status 10000 shows the same reserved label but leaves hasorder unchanged and
					// shows no toast.
					if (obj.getInt("status") == 200) {
						String time = DateUtil.getCurrentUpdateString(DateUtil.GENERAL_FORMAT
								.parse(obj.getString("expected_time")));
						downloadBtn.setText(R.string.newfragment_ordered);
						downloadBtn.setTag(11);
						downloadStatus.setText("预约成功! 预计" + time + "上线");
						downloadProgress.setProgress(100);
						downloadLayout.setTag(11);
						gameModel.setHasorder(1);
						showToast("预约成功! 预计" + time + "上线");
					} else if (obj.getInt("status") == 10000) {
						String time = DateUtil.getCurrentUpdateString(DateUtil.GENERAL_FORMAT
								.parse(obj.getString("expected_time")));
						downloadBtn.setText(R.string.newfragment_ordered);
						downloadBtn.setTag(11);
						downloadStatus.setText("预约成功! 预计" + time + "上线");
						downloadProgress.setProgress(100);
						downloadLayout.setTag(11);
					} else {
						if (obj.has("message")) {
							showToast(obj.getString("message"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast(getString(R.string.request_faild));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}

	}


	/**
	 * 分享后延时处理：恢复分享按钮并发送收益请求
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Handles message 1, which is posted 5 seconds after a share. It enables sharing again
			// and sends action 2010 with income_type_id "13". A toast appears only when the
			// response has data.income_gold and a non-empty top-level msg; network errors and
			// parse failures are ignored.
			shareLayout.setClickable(true);
			shareLayout.setEnabled(true);
			OkHttpUtils.get().addParams("income_type_id", "13").actionId(2010).build()
					.execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e, int actionId, Map<String, String> params) {

						}

						@Override
						public void onResponse(String response, int actionId, Map<String, String> params) {
							try {
								JSONObject result = new JSONObject(response);
								if (result.has("data")) {
									JSONObject data = result.getJSONObject("data");
									if (data.has("income_gold")) {
										String msg = result.getString("msg");
										if (!StringUtil.isNullOrEmpty(msg)) {
											showToast(msg);
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		};
	};

	/**
	 * 通过反射调用 Activity.convertFromTranslucent，取消窗口的透明效果
	 */
	public void convertActivityFromTranslucent(Activity activity) {
		// Looks up a non-public Activity method by name and invokes it on the given activity. Any
		// failure, including the method not existing, is swallowed, so in that case the call does
		// nothing.
		try {
			Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
			method.setAccessible(true);
			method.invoke(activity);
		} catch (Throwable t) {
		}
	}
}
