/*
 * Drives a game list in which the first row is a rich card, either for one game or for an
 * activity, album or book entry, and every later row is a plain name line. The card asks
 * MarketApp.downloadManger for the game's state and turns it into visible controls plus an integer
 * tag on a button or progress bar. The click listeners read that tag back to decide whether to
 * open, install, start, pause or resume. Starting a download also requests the game's related
 * games under action id 1046; the reply is cached in relationGame and a Handler message redraws
 * the list, which shows the cached strip under the card whose id equals needShowGameid.
 * Related-game buttons use the same tag codes through setDownloadStatus and this adapter's
 * onClick, and gameStats holds the last pause or resume request per game id.
 */
package com.renvozo.appmarket.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.GenericsCallback;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.util.FileUtil;
import com.renvozo.appmarket.framework.util.MarketUtil;
import com.renvozo.appmarket.framework.util.StringUtil;
import com.renvozo.appmarket.framework.view.RoundProgressBar;
import com.renvozo.appmarket.logic.PicassoUtil;
import com.renvozo.appmarket.logic.download.DownloadManager.GameStatus;
import com.renvozo.appmarket.model.CategoryListResult;
import com.renvozo.appmarket.model.GameModel;
import com.renvozo.appmarket.ui.GameInfoActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Tag codes shared by getView, setDownloadStatus and the click handlers: 0 update, 1 open, 2
 * install, 3 download, 4 downloading (a tap pauses), 5 paused (a tap resumes), 100 waiting (taps
 * are ignored).
 */
public class GameIndexAdapter extends BaseAdapter implements OnClickListener {
	/**
	 * Backing rows, kept as the reference passed in; it may be null, in which case getCount
	 * reports 0. reloadDate replaces it.
	 */
	private List<GameModel> gameIndexList;
	/**
	 * Related games per game id, filled only by the action 1046 replies and never removed here, so
	 * a game that already has an entry is not requested again, while a failed request leaves no
	 * entry and a later click retries.
	 */
	private HashMap<String, List<GameModel>> relationGame = new HashMap<String, List<GameModel>>();
	/**
	 * Game id whose related-games strip is shown; a download or update click sets it, so only the
	 * most recently clicked game shows its strip. It is null until the first such click.
	 */
	private String needShowGameid;

	private Context mContext;

	/**
	 * 记录游戏被暂停还是加载
	 */
	private HashMap<String, Integer> gameStats = new HashMap<String, Integer>();

	/**
	 * The context is also used to inflate layouts, load images, start activities and hand to the
	 * download manager.
	 */
	public GameIndexAdapter(List<GameModel> gameIndexList, Context context) {
		super();
		this.gameIndexList = gameIndexList;
		this.mContext = context;
	}

	@Override
	public Object getItem(int arg0) {
		return gameIndexList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Positions double as ids, so an id refers to a different game once the list is replaced.
		return arg0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup arg2) {
		final GameModel game = gameIndexList.get(pos);
		// Only position 0 has type 0. This branch ignores convertView and inflates and binds a
		// fresh card on every call, so no holder is stored as the view's tag.
		if (getItemViewType(pos) == 0) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.game_list_item, null);
			ViewHolderTop viewHolderTop = new ViewHolderTop();
			viewHolderTop.gameRankingLayout = (RelativeLayout) convertView
					.findViewById(R.id.gameranking_item_Layout);
			viewHolderTop.gameIcon = (ImageView) convertView
					.findViewById(R.id.gameranking_item_icon);
			viewHolderTop.gameName = (TextView) convertView
					.findViewById(R.id.gameranking_item_name);
			viewHolderTop.gameRating = (RatingBar) convertView
					.findViewById(R.id.gameranking_item_rate);
			viewHolderTop.gameDownLoadTime = (TextView) convertView
					.findViewById(R.id.gameranking_item_downloadtimes);
			viewHolderTop.gameSize = (TextView) convertView
					.findViewById(R.id.gameranking_item_size);
			viewHolderTop.downloadBtn = (Button) convertView
					.findViewById(R.id.gameranking_item_downloadBtn);
			viewHolderTop.otherBtn = (Button) convertView
					.findViewById(R.id.gameranking_item_otherBtn);
			viewHolderTop.gameDescription = (TextView) convertView
					.findViewById(R.id.gameranking_item_des);
			viewHolderTop.gameStatusText = (TextView) convertView
					.findViewById(R.id.gameranking_item_status_text);
			viewHolderTop.giftIcon = (ImageView) convertView
					.findViewById(R.id.gameranking_item_giftIcon);
			viewHolderTop.relationLayout = (LinearLayout) convertView
					.findViewById(R.id.gameranking_item_relation_Layout);
			viewHolderTop.relationGamesLayout = (LinearLayout) convertView
					.findViewById(R.id.pic_list_layout);
			viewHolderTop.progressBar = (RoundProgressBar) convertView
					.findViewById(R.id.gameranking_item_progressBar);
			viewHolderTop.activityLayout = (LinearLayout) convertView
					.findViewById(R.id.gameranking_activity_item_layout);
			viewHolderTop.activityDesTxt = (TextView) convertView
					.findViewById(R.id.gameranking_activity_item_des);
			viewHolderTop.activityImg = (ImageView) convertView
					.findViewById(R.id.gameranking_activity_item_icon);
			viewHolderTop.activityTagTxt = (TextView) convertView
					.findViewById(R.id.gameranking_activity_item_tag);
			viewHolderTop.actvitiyTitleTxt = (TextView) convertView
					.findViewById(R.id.gameranking_activity_item_name);

			// Values above 2 mark a non-game entry: 3 gets the activity label, 4 the album label,
			// 5 the book label, and any larger value falls back to the activity label.
			if (game.getIsh5game() > 2) {
				viewHolderTop.gameRankingLayout.setVisibility(View.GONE);
				viewHolderTop.activityLayout.setVisibility(View.VISIBLE);

				viewHolderTop.actvitiyTitleTxt.setText(game.getName());
				if (game.getIsh5game() == 3) {
					viewHolderTop.activityTagTxt
							.setText(R.string.list_acitivty);
				} else if (game.getIsh5game() == 4) {
					viewHolderTop.activityTagTxt.setText(R.string.list_albums);
				} else if (game.getIsh5game() == 5) {
					viewHolderTop.activityTagTxt.setText(R.string.list_book);
				} else {
					viewHolderTop.activityTagTxt
							.setText(R.string.list_acitivty);
				}

				PicassoUtil.loadImage(mContext, game.getImg(),
						viewHolderTop.activityImg, R.drawable.defalt_albums);
				// Prefers intro and falls back to description when intro is null or empty; the
				// game card's description uses the same rule.
				viewHolderTop.activityDesTxt
						.setText(StringUtil.isNullOrEmpty(game.getIntro()) ? game
								.getDescription() : game.getIntro());
			} else {

				viewHolderTop.gameRankingLayout.setVisibility(View.VISIBLE);
				viewHolderTop.activityLayout.setVisibility(View.GONE);
				// Rotates five backgrounds by position: remainder 0 uses bg2, 1 bg3, 2 bg4, 3 bg5
				// and 4 bg1, so position 7 (7 % 5 = 2) would get bg4.
				switch (pos % 5) {
				case 0:
					viewHolderTop.gameRankingLayout
							.setBackgroundResource(R.drawable.game_item_bg2);
					break;

				case 1:
					viewHolderTop.gameRankingLayout
							.setBackgroundResource(R.drawable.game_item_bg3);
					break;

				case 2:
					viewHolderTop.gameRankingLayout
							.setBackgroundResource(R.drawable.game_item_bg4);
					break;

				case 3:
					viewHolderTop.gameRankingLayout
							.setBackgroundResource(R.drawable.game_item_bg5);
					break;

				case 4:
					viewHolderTop.gameRankingLayout
							.setBackgroundResource(R.drawable.game_item_bg1);
					break;

				default:
					break;
				}
				// A null or "0" flag hides the gift icon; any other value is passed to the image
				// loader as the icon's source.
				if (game.getFlag() == null || game.getFlag().equals("0")) {
					viewHolderTop.giftIcon.setVisibility(View.GONE);
				} else {
					viewHolderTop.giftIcon.setVisibility(View.VISIBLE);
					PicassoUtil.loadImageWithoutIcon(mContext, game.getFlag(),
							viewHolderTop.giftIcon);
				}

				PicassoUtil.loadImageDefaultIcon(mContext, game.getIcon(),
						viewHolderTop.gameIcon);

				WindowManager wm = (WindowManager) mContext
						.getSystemService(Context.WINDOW_SERVICE);

				// Uses the default display size; when both dimensions are within 480x800 the name
				// is capped at 9 ems.
				int width = wm.getDefaultDisplay().getWidth();
				int height = wm.getDefaultDisplay().getHeight();

				if (width <= 480 && height <= 800) {
					viewHolderTop.gameName.setMaxEms(9);
				}

				viewHolderTop.gameName.setText(game.getName());
				viewHolderTop.gameRating.setRating(game.getLevel());

				String downloadTimes = game.getDownloadcount();
				// Counts longer than four digits are shown in units of ten thousand (万) with one
				// decimal by cutting the string, not by arithmetic: "123456" becomes "12" + "." +
				// "3" + "万次下载". Shorter counts keep their digits, and null or empty becomes "0".
				// Any ish5game other than 0 gets the "people playing" suffix instead of
				// "downloads".
				if (!StringUtil.isNullOrEmpty(downloadTimes)
						&& downloadTimes.length() > 4) {
					downloadTimes = downloadTimes.substring(0,
							(downloadTimes.length() - 4))
							+ "."
							+ downloadTimes.substring(
									downloadTimes.length() - 4,
									downloadTimes.length() - 3)
							+ (game.getIsh5game() == 0 ? "万次下载" : "万人在玩");
				} else {
					if (!StringUtil.isNullOrEmpty(downloadTimes)) {
						downloadTimes = downloadTimes
								+ (game.getIsh5game() == 0 ? "次下载" : "人在玩");
					} else {
						downloadTimes = "0"
								+ (game.getIsh5game() == 0 ? "次下载" : "人在玩");
					}
				}

				viewHolderTop.gameDownLoadTime.setText(downloadTimes);

				viewHolderTop.gameSize.setText(game.getSize());
				viewHolderTop.gameDescription
						.setText(StringUtil.isNullOrEmpty(game.getIntro()) ? game
								.getDescription() : game.getIntro());

				// The manager's state is looked up for every game, but ish5game 1 and 2 replace it
				// with installed, so those rows always show the open button.
				GameStatus status = MarketApp.downloadManger.getGameStatus(
						game.getUrlscheme(), game.getVer(),
						game.getDownloadurl());
				if (game.getIsh5game() == 1 || game.getIsh5game() == 2) {
					status = GameStatus.installed;

					// Web games hide the size label; type 1 turns it back on as an online badge by
					// giving it a background and empty text.
					viewHolderTop.gameSize.setVisibility(View.GONE);
					if (game.getIsh5game() == 1) {
						viewHolderTop.gameSize.setVisibility(View.VISIBLE);
						viewHolderTop.gameSize
								.setBackgroundResource(R.drawable.ic_online_tip);
						viewHolderTop.gameSize.setText("");
					}
				} else {
					// Clears any badge background before the size is shown: first a drawable with
					// no bitmap, then resource 0, which removes the background.
					BitmapDrawable drawable = new BitmapDrawable(
							(Bitmap) null);
					viewHolderTop.gameSize.setBackgroundDrawable(drawable);
					viewHolderTop.gameSize.setBackgroundResource(0);
					viewHolderTop.gameSize.setVisibility(View.VISIBLE);
				}
				// The strip appears only for the last clicked game and only once its list has been
				// cached; until the handler's redraw it stays hidden.
				if (needShowGameid != null
						&& needShowGameid.equals(game.getGameid())) {
					if (relationGame.containsKey(needShowGameid)) {
						viewHolderTop.relationLayout
								.setVisibility(View.VISIBLE);
						initRecommendLayout(relationGame.get(needShowGameid),
								viewHolderTop.relationGamesLayout);
					} else {
						viewHolderTop.relationLayout.setVisibility(View.GONE);
					}
				} else {
					viewHolderTop.relationLayout.setVisibility(View.GONE);
				}
				// Each state chooses which of the status text, download button, progress bar and
				// other button are visible, and stores the tag the listeners dispatch on.
				switch (status) {
				case installed:
					viewHolderTop.gameStatusText.setVisibility(View.GONE);
					viewHolderTop.downloadBtn.setVisibility(View.GONE);
					viewHolderTop.progressBar.setVisibility(View.GONE);
					viewHolderTop.otherBtn.setVisibility(View.VISIBLE);
					viewHolderTop.otherBtn.setText(R.string.manage_open);
					viewHolderTop.otherBtn.setTag(1);
					break;
				case loaded:
					viewHolderTop.gameStatusText.setVisibility(View.GONE);
					viewHolderTop.downloadBtn.setVisibility(View.GONE);
					viewHolderTop.progressBar.setVisibility(View.GONE);
					viewHolderTop.otherBtn.setVisibility(View.VISIBLE);
					viewHolderTop.otherBtn.setText(R.string.manage_install);
					viewHolderTop.otherBtn.setTag(2);
					break;
				case needUpdate:
					viewHolderTop.gameStatusText.setVisibility(View.GONE);
					viewHolderTop.downloadBtn.setVisibility(View.GONE);
					viewHolderTop.progressBar.setVisibility(View.GONE);
					viewHolderTop.otherBtn.setVisibility(View.VISIBLE);
					viewHolderTop.otherBtn.setText(R.string.manage_update);
					viewHolderTop.otherBtn.setTag(0);
					break;
				case loading:
					viewHolderTop.gameStatusText.setVisibility(View.VISIBLE);
					viewHolderTop.gameStatusText
							.setText(R.string.task_manage_tab_loading);
					viewHolderTop.downloadBtn.setVisibility(View.GONE);
					viewHolderTop.progressBar.setVisibility(View.VISIBLE);
					// Tag 4 lets a tap on the bar pause this download.
					viewHolderTop.progressBar.setTag(4);
					viewHolderTop.otherBtn.setVisibility(View.GONE);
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
					// For any progress state, the manager's running status refines it: 1 shows
					// waiting with tag 100 so bar taps are ignored, 4 gets tag 5 (a tap resumes),
					// and any other value gets tag 4 (a tap pauses). The bar's progress is the
					// ordinal of the enum constant.
					int dbStatus = MarketApp.downloadManger
							.getRunningStatus(game.getDownloadurl());
					if (dbStatus == 1) {
						viewHolderTop.gameStatusText.setVisibility(View.VISIBLE);
						viewHolderTop.gameStatusText
								.setText(R.string.manage_waiting);
						viewHolderTop.downloadBtn.setVisibility(View.GONE);
						viewHolderTop.otherBtn.setVisibility(View.GONE);
						viewHolderTop.progressBar.setVisibility(View.VISIBLE);
						viewHolderTop.progressBar.setProgress(status.ordinal());
						viewHolderTop.progressBar.setTag(100);
					} else {
						// The paused or loading label comes from isPaused, while the tag comes
						// from the running status, so the two are read by separate calls.
						boolean isPause = MarketApp.downloadManger
								.isPaused(game.getDownloadurl());
						int statusTag = 4;
						if (dbStatus == 4) {
							statusTag = 5;
						} else {
							statusTag = 4;
						}
						viewHolderTop.gameStatusText.setVisibility(View.VISIBLE);
						viewHolderTop.gameStatusText
								.setText(isPause ? R.string.manage_paused
										: R.string.manage_loading);
						viewHolderTop.downloadBtn.setVisibility(View.GONE);
						viewHolderTop.otherBtn.setVisibility(View.GONE);
						viewHolderTop.progressBar.setVisibility(View.VISIBLE);
						viewHolderTop.progressBar.setProgress(status.ordinal());
						viewHolderTop.progressBar.setTag(statusTag);
					}
					break;
				// Covers every state without its own case here, including none and loadPause; only
				// this branch shows the download button.
				default:
					viewHolderTop.gameStatusText.setVisibility(View.VISIBLE);
					viewHolderTop.gameStatusText
							.setText(R.string.manage_download);
					viewHolderTop.downloadBtn.setVisibility(View.VISIBLE);
					viewHolderTop.progressBar.setVisibility(View.GONE);
					viewHolderTop.otherBtn.setVisibility(View.GONE);
					break;
				}

				// Marks this game as the one to expand, requests its related games if none are
				// cached, and starts the download at once without waiting for the reply.
				viewHolderTop.downloadBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						needShowGameid = game.getGameid();
						if (!relationGame.containsKey(needShowGameid)) {
							OkHttpUtils.get()
									.addParams("gameid", game.getGameid())
									.actionId(1046).build()
									.execute(new GenericsCallback<CategoryListResult>() {
										@Override
										public void onError(Call call,
												Exception e, int actionId,
												Map params) {
										}

										@Override
										public void onResponse(
												CategoryListResult response,
												int actionId, Map<String, String> params) {
											// Caches under the request's own gameid parameter
											// rather than needShowGameid, so a reply that arrives
											// after another click is still stored under the right
											// game. Non-200 replies and errors cache nothing.
											if (response.getStatus() == 200) {
												String gameId = params.get("gameid");
												List<GameModel> relaGames = response
														.getGameslist();
												relationGame.put(gameId,
														relaGames);
												// The redraw goes through myHandler, which also
												// cancels the outstanding 1046 requests.
												myHandler
														.sendEmptyMessage(1);
											}
										}
									});
						}
						MarketApp.downloadManger.startDownload(
								game.getDownloadurl(), game.getName(),
								game.getIcon(), game.getUrlscheme(),
								game.getVer(), game.getGameid(), mContext,
								game.getShowlist_id(), 0);
					}
				});

				viewHolderTop.otherBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Dispatches on the tag set by the state switch: 1 opens the game
						// (ish5game 1 or 2 through MarketUtil, others by url scheme and id), 2
						// installs the downloaded file, 5 resumes, and anything else, such as 0
						// for update, fetches related games and starts the download as the
						// download button does.
						if (1 == (Integer) (arg0.getTag())) {
							if (game.getIsh5game() == 1
									|| game.getIsh5game() == 2) {
								MarketUtil.openSelfH5Game(game, mContext);
							} else {
								FileUtil.openApp(game.getUrlscheme(),
										game.getGameid());
							}

						} else if (2 == (Integer) (arg0.getTag())) {
							if (!FileUtil
									.installAppByUrl(game.getDownloadurl())) {

								// A failed install redraws the list here, and the notify after the
								// branches redraws it again.
								notifyDataSetChanged();
							}
						} else if (5 == (Integer) arg0.getTag()) {
							MarketApp.downloadManger.resumeDownload(game
									.getDownloadurl());
						} else {

							needShowGameid = game.getGameid();
							if (!relationGame.containsKey(needShowGameid)) {
								OkHttpUtils
										.get()
										.addParams("gameid", game.getGameid())
										.actionId(1046)
										.build()
										.execute(new GenericsCallback<CategoryListResult>() {
											@Override
											public void onError(Call call,
													Exception e, int actionId,
													Map params) {

											}

											@Override
											public void onResponse(
													CategoryListResult response,
													int actionId, Map<String, String> params) {

												if (response.getStatus() == 200) {
													String gameId = params.get("gameid");
													List<GameModel> relaGames = response
															.getGameslist();
													relationGame.put(gameId,
															relaGames);
													myHandler
															.sendEmptyMessage(1);
												}
											}
										});
							}
							MarketApp.downloadManger.startDownload(
									game.getDownloadurl(), game.getName(),
									game.getIcon(), game.getUrlscheme(),
									game.getVer(), game.getGameid(), mContext,
									game.getShowlist_id(), 0);
						}
						// Redraws after every branch so the card re-reads the download state.
						notifyDataSetChanged();
					}
				});
				viewHolderTop.progressBar
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Tag 100 (waiting) ignores taps. For tags 4 and 5 the request is
								// sent only when the running status matches, 2 for a pause and 4
								// for a resume, and gameStats does not already hold the same
								// request, so repeated taps before the state changes send one
								// call. A missing entry counts as 0.
								if (100 != (Integer) arg0.getTag()) {
									if (4 == (Integer) arg0.getTag()) {
										int currentStatus = 0;
										if (gameStats.containsKey(game
												.getGameid())) {
											currentStatus = gameStats.get(game
													.getGameid());
										}
										int dbStatus = MarketApp.downloadManger
												.getRunningStatus(game
														.getDownloadurl());
										if (dbStatus == 2 && currentStatus != 4) {
											gameStats
													.put(game.getGameid(),
															4);
											MarketApp.downloadManger.pauseDownload(game.getDownloadurl());
										}

									} else if (5 == (Integer) arg0.getTag()) {
										int currentStatus = 0;
										if (gameStats.containsKey(game
												.getGameid())) {
											currentStatus = gameStats.get(game
													.getGameid());
										}
										int dbStatus = MarketApp.downloadManger.getRunningStatus(game
												.getDownloadurl());
										if (dbStatus == 4 && currentStatus != 5) {
											gameStats.put(game.getGameid(),
													5);
											MarketApp.downloadManger
													.resumeDownload(game
															.getDownloadurl());
										}
									}

								}
							}
						});
			}
		} else if (getItemViewType(pos) == 1) {
			// Plain rows reuse convertView with a ViewHolder in its tag; because getViewTypeCount
			// returns 2, the list keeps a separate recycle pool per type and a reused view here
			// comes from a type 1 row.
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.simple_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.gameName = (TextView) convertView
						.findViewById(R.id.indextext);
				viewHolder.gameName.setText(game.getName());
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				viewHolder.gameName.setText(game.getName());
			}
		}

		return convertView;
	}

	/**
	 * Holds every widget of the position-0 card; the game half and the activity half share one
	 * layout and are switched by visibility.
	 */
	class ViewHolderTop {
		RelativeLayout gameRankingLayout;
		ImageView gameIcon;
		TextView gameName;
		RatingBar gameRating;
		TextView gameDownLoadTime;
		TextView gameSize;
		Button downloadBtn;
		Button otherBtn;
		ImageView giftIcon;
		TextView gameDescription;
		TextView gameStatusText;
		LinearLayout relationLayout;
		LinearLayout relationGamesLayout;
		RoundProgressBar progressBar;
		LinearLayout activityLayout;
		TextView actvitiyTitleTxt;
		TextView activityTagTxt;
		TextView activityDesTxt;
		ImageView activityImg;
	}

	/**
	 * Holder for the plain rows, which show only the name.
	 */
	class ViewHolder {
		TextView gameName;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover the values getItemViewType returns, 0 and 1, so the list keeps one recycle
		// pool per type.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {

		int type;
		// Only the first row is the card: position 0 gives 0, and positions 1, 2 and later give 1.
		if (position == 0) {
			type = 0;
		} else {
			type = 1;
		}
		return type;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give 0 rows, so getView is not called.
		if (gameIndexList == null || gameIndexList.size() <= 0) {
			return 0;
		} else {
			return gameIndexList.size();
		}
	}

	/**
	 * Swaps in a new list and redraws; relationGame, gameStats and needShowGameid are kept, so
	 * they still apply to games with the same id.
	 */
	public void reloadDate(List<GameModel> gameIndexList) {
		this.gameIndexList = gameIndexList;
		this.notifyDataSetChanged();
	}
	
	
	/**
	 * Rebuilds the related-games strip from scratch on each bind: one field per non-null game,
	 * each root tagged with its model so onClick can find it from the button's parent.
	 */
	private void initRecommendLayout(final List<GameModel> mGameList,
			LinearLayout recommedGamesLayout) {
		recommedGamesLayout.removeAllViews();
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 on every field splits the strip's width evenly among them.
		linearParams.weight = 1;
		if (mGameList != null && mGameList.size() > 0) {
			for (int i = 0; i < mGameList.size(); i++) {
				// Null entries are skipped, so the strip can hold fewer fields than the list has
				// entries.
				if (mGameList.get(i) == null) {
					continue;
				}
				final GameModel model = mGameList.get(i);
				View picView = LayoutInflater.from(mContext).inflate(
						R.layout.secondgirl_recommend_field,
						recommedGamesLayout, false);
				ImageView image = (ImageView) picView.findViewById(R.id.game_pic);
				TextView name = (TextView) picView.findViewById(R.id.game_name);
				Button clickBtn = (Button) picView.findViewById(R.id.game_download);
				name.setText(model.getName());

				PicassoUtil.loadImageDefaultIcon(mContext, model.getIcon(), image);
				recommedGamesLayout.addView(picView, linearParams);
				picView.setTag(model);
				// The action button goes to this adapter's onClick, which reads the model from the
				// button's parent tag.
				clickBtn.setOnClickListener(this);

				// Ish5game 1, 2 or 3 opens in the app as a web game; any other value opens the
				// detail screen with the model in the gameModel extra.
				image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (model.getIsh5game() == 1 || model.getIsh5game() == 2 || model.getIsh5game() == 3) {
							MarketUtil.openSelfH5Game(model, mContext);
						} else {
							Intent intent = new Intent(mContext,
									GameInfoActivity.class);
							intent.putExtra("gameModel", model);
							mContext.startActivity(intent);
						}
					}
				});
				setDownloadStatus(model, clickBtn);
			}
		}else{
			// A null or empty list hides the whole strip.
			recommedGamesLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.game_pic:
			// Expects the model as a keyed tag whose key is the view's hash code.
			GameModel model = (GameModel) view.getTag(view.hashCode());
			if (model.getIsh5game() == 1 || model.getIsh5game() == 2 || model.getIsh5game() == 3) {
				MarketUtil.openSelfH5Game(model, mContext);
			} else {
				Intent intent = new Intent(mContext, GameInfoActivity.class);
				intent.putExtra("gameModel", model);
				mContext.startActivity(intent);
			}

			break;
		case R.id.game_download:
			// Relies on the button's direct parent being the LinearLayout root of the recommend
			// field, which carries the model tag set in initRecommendLayout.
			LinearLayout parentLayout = (LinearLayout) view.getParent();
			final GameModel gameModel = (GameModel) parentLayout.getTag();
			// Same codes as setDownloadStatus: 1 opens (ish5game 1 to 3 as web games), 100 is
			// ignored, 2 installs, 4 pauses, 5 resumes, and anything else, such as 0 for update or
			// 3 for download, starts the download.
			if (1 == (Integer) (view.getTag())) {
				if (gameModel.getIsh5game() == 1
						|| gameModel.getIsh5game() == 2
						|| gameModel.getIsh5game() == 3) {
					MarketUtil.openSelfH5Game(gameModel, mContext);
				} else {
					FileUtil.openApp(gameModel.getUrlscheme(),
							gameModel.getGameid());
				}
			} else {
				if (100 != (Integer) view.getTag()) {
					if (view.getTag().equals(2)) {
						if (!FileUtil.installAppByUrl(gameModel
								.getDownloadurl())) {
						}

					} else if (4 == (Integer) view.getTag()) {
						// The button stays disabled until setDownloadStatus sees the running
						// status reach the requested state; gameStats records the request it
						// compares against.
						view.setEnabled(false);
						view.setClickable(false);
						gameStats.put(gameModel.getGameid(), 4);
						MarketApp.downloadManger
								.pauseDownload(gameModel.getDownloadurl());
						notifyDataSetChanged();

					} else if (5 == (Integer) view.getTag()) {
						view.setEnabled(false);
						view.setClickable(false);
						gameStats.put(gameModel.getGameid(), 5);
						MarketApp.downloadManger.resumeDownload(gameModel
								.getDownloadurl());
						notifyDataSetChanged();
					} else {

						MarketApp.downloadManger.startDownload(
								gameModel.getDownloadurl(),
								gameModel.getName(), gameModel.getIcon(),
								gameModel.getUrlscheme(), gameModel.getVer(),
								gameModel.getGameid(), mContext,
								gameModel.getShowlist_id(), 0);
					}
				}
			}
			break;
	}
	}
	
	private void setDownloadStatus(final GameModel gameModel, final Button button) {
		// Stays none if the lookup throws, which leads to the default case with the download text
		// and tag 3.
		GameStatus status = GameStatus.none;
		try {
			status = MarketApp.downloadManger.getGameStatus(
					gameModel.getUrlscheme(), gameModel.getVer(),
					gameModel.getDownloadurl());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any ish5game above 0, activity types included, counts as installed here so the button
		// reads open, whereas getView overrides only 1 and 2.
		if (gameModel.getIsh5game() > 0) {
			status = GameStatus.installed;
		}
		switch (status) {
		case installed:
			button.setText(R.string.manage_open);
			button.setTag(1);
			break;
		case loaded:
			button.setText(R.string.manage_install);
			button.setTag(2);
			break;
		case needUpdate:
			button.setText(R.string.manage_update);
			button.setTag(0);
			break;
		case loading:
			button.setText(R.string.manage_loading);
			button.setTag(4);
			break;
		case loadPause:
			button.setText(R.string.manage_load_continue);
			button.setTag(5);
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
			int dbStatus = MarketApp.downloadManger
					.getRunningStatus(gameModel.getDownloadurl());
			if (dbStatus == 1) {
				button.setText(R.string.manage_waiting);
				button.setTag(100);
			} else {
				int statusTag = 4;
				if (dbStatus == 4) {
					statusTag = 5;
				} else {
					statusTag = 4;
				}

				// Re-enables a button that onClick disabled once the request has taken effect:
				// running (2) after a resume request (5), or paused (4) after a pause request (4).
				// In any other case the enabled state is left as it was.
				int currentStatus = 0;
				if (gameStats.containsKey(gameModel.getGameid())) {
					currentStatus = gameStats.get(gameModel.getGameid());
				}
				if ((dbStatus == 2 && currentStatus == 5)
						|| (dbStatus == 4 && currentStatus == 4)) {
					button.setEnabled(true);
					button.setClickable(true);
				}
				// The label follows the running status: 4 reads paused and any other value reads
				// loading.
				button.setText(dbStatus == 4 ? R.string.manage_paused
						: R.string.manage_loading);
				button.setTag(statusTag);
			}
			break;
		default:
			button.setText(R.string.manage_download);
			button.setTag(3);
			break;
		}
	}
	
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the adapter. Any message redraws the list and cancels pending requests tagged 1046.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			GameIndexAdapter.this.notifyDataSetChanged();
			OkHttpUtils.getInstance().cancelTag(1046);
		}

	};

}
