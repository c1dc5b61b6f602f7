/*
 * Binds GameModel entries to list rows that show either a promotional card or a game card whose
 * download control follows the MarketApp.downloadManger status. Each control gets an integer view
 * tag that the click listeners read back to choose open, install, update, start, pause or resume.
 * Starting a download expands that row: its game id becomes needShowGameid, related games are
 * fetched when not yet cached in relationGame, and a Handler message redraws the list so
 * initRecommendLayout can fill the strip. gameStats records the last pause or resume request per
 * game so taps are not re-sent.
 */
package com.renvozo.appmarket.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.renvozo.appmarket.logic.download.DownloadManager;
import com.renvozo.appmarket.model.CategoryListResult;
import com.renvozo.appmarket.model.GameModel;
import com.renvozo.appmarket.ui.GameInfoActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Implements View.OnClickListener so that the download buttons inside the related-games strip
 * share one handler, onClick, which finds its game through the button's parent tag.
 */
public class NewGameAdapter extends BaseAdapter implements View.OnClickListener {


    /**
     * Kept by reference as given, not copied; reloadDate swaps it, and getView and getItem index
     * into it by position.
     */
    private List<GameModel> gameList;
    private Context mContext;
    /**
     * Static flag written only by the row download button listener: 1 when startDownload returned
     * 0 for the last tap, otherwise 0; being static, it is shared by every instance of this
     * adapter.
     */
    public static int NO_NETWORK = 0;

    /**
     * 游戏状态的一个map，用于检查游戏暂停，恢复的返回状态
     */
    private HashMap<String,Integer> gameStats =new HashMap<>();

    /**
     * The context is used to inflate rows, load images, query the window size and start
     * GameInfoActivity.
     */
    public NewGameAdapter(List<GameModel> gameList, Context mContext) {
        this.gameList = gameList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // Example: a null list and an empty list both give 0, so the list view requests no rows; a
        // list of 7 games gives 7.
        return gameList != null && gameList.size() > 0 ? gameList.size() : 0;
    }

    /**
     * Replacing the data also clears needShowGameid, so no row stays expanded after a reload;
     * related lists already in relationGame are kept and reused if the same game is expanded
     * again.
     */
    public void reloadDate(List<GameModel> gameList) {
        this.gameList = gameList;
        needShowGameid = null;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return gameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names whatever game sits at that position after a
        // reload.
        return position;
    }

    /**
     * Game id of the one row whose related-games strip may be shown, or null for none; every tap
     * that starts a download from a row overwrites it, so at most one row is expanded at a time.
     */
    private String needShowGameid;
    /**
     * Related-game lists keyed by game id, filled by the request callbacks and read in getView; a
     * cached list can be null or empty, in which case initRecommendLayout hides the strip.
     */
    private HashMap<String, List<GameModel>> relationGame = new HashMap<>();

    /**
     * Builds or recycles a row, then fills either the promotional card (getIsh5game above 2) or
     * the game card; listeners are attached anew on every bind because a recycled row's views
     * would otherwise still act on the game previously shown in them.
     */
    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GameModel game = gameList.get(position);

        ViewHolder viewHolder;

        // Inflating with a null parent drops the root layout params of game_list_item; the
        // findViewById lookups run once per new row and are reused afterwards through the view
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.game_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.gameRankingLayout = (RelativeLayout) convertView.findViewById(R.id.gameranking_item_Layout);
            viewHolder.gameIcon = (ImageView) convertView.findViewById(R.id.gameranking_item_icon);
            viewHolder.gameName = (TextView) convertView.findViewById(R.id.gameranking_item_name);
            viewHolder.gameRating = (RatingBar) convertView.findViewById(R.id.gameranking_item_rate);
            viewHolder.gameDownLoadTime = (TextView) convertView.findViewById(R.id.gameranking_item_downloadtimes);
            viewHolder.gameSize = (TextView) convertView.findViewById(R.id.gameranking_item_size);
            viewHolder.downloadBtn = (Button) convertView.findViewById(R.id.gameranking_item_downloadBtn);
            viewHolder.otherBtn = (Button) convertView.findViewById(R.id.gameranking_item_otherBtn);
            viewHolder.gameDescription = (TextView) convertView.findViewById(R.id.gameranking_item_des);
            viewHolder.gameStatusText = (TextView) convertView.findViewById(R.id.gameranking_item_status_text);
            viewHolder.giftIcon = (ImageView) convertView.findViewById(R.id.gameranking_item_giftIcon);
            viewHolder.relationLayout = (LinearLayout) convertView.findViewById(R.id.gameranking_item_relation_Layout);
            viewHolder.relationGamesLayout = (LinearLayout) convertView.findViewById(R.id.pic_list_layout);
            viewHolder.progressBar = (RoundProgressBar) convertView.findViewById(R.id.gameranking_item_progressBar);
            viewHolder.activityLayout = (LinearLayout) convertView.findViewById(R.id.gameranking_activity_item_layout);
            viewHolder.activityDesTxt = (TextView) convertView.findViewById(R.id.gameranking_activity_item_des);
            viewHolder.activityImg = (ImageView) convertView.findViewById(R.id.gameranking_activity_item_icon);
            viewHolder.activityTagTxt = (TextView) convertView.findViewById(R.id.gameranking_activity_item_tag);
            viewHolder.actvitiyTitleTxt = (TextView) convertView.findViewById(R.id.gameranking_activity_item_name);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Values 3, 4 and 5 pick the activity, albums or book tag text, and any larger value falls
        // back to the activity tag; the game card is hidden, so its download state and listeners
        // are not set for these rows.
        if (game.getIsh5game() > 2) {
            viewHolder.gameRankingLayout.setVisibility(View.GONE);
            viewHolder.activityLayout.setVisibility(View.VISIBLE);
            viewHolder.actvitiyTitleTxt.setText(game.getName());
            if (game.getIsh5game() == 3) {
                viewHolder.activityTagTxt.setText(R.string.list_acitivty);
            } else if (game.getIsh5game() == 4) {
                viewHolder.activityTagTxt.setText(R.string.list_albums);
            } else if (game.getIsh5game() == 5) {
                viewHolder.activityTagTxt.setText(R.string.list_book);
            } else {
                viewHolder.activityTagTxt.setText(R.string.list_acitivty);
            }
            PicassoUtil.loadImage(mContext,game.getImg(),viewHolder.activityImg, R.drawable.defalt_albums);
            // The intro is used when present; otherwise the description is shown.
            viewHolder.activityDesTxt.setText(
                    StringUtil.isNullOrEmpty(game.getIntro()) ? game.getDescription() : game.getIntro());
        } else {
            //新加背景颜色 每行对应一次 背景
            viewHolder.gameRankingLayout.setVisibility(View.VISIBLE);
            viewHolder.activityLayout.setVisibility(View.GONE);

            // Cycles five backgrounds by position: position 7 gives 7 % 5 = 2 and uses
            // game_item_bg4, while position 5 wraps to 0 and uses game_item_bg2.
            switch (position % 5) {
                case 0:
                    viewHolder.gameRankingLayout.setBackgroundResource(R.drawable.game_item_bg2);
                    break;
                case 1:
                    viewHolder.gameRankingLayout.setBackgroundResource(R.drawable.game_item_bg3);
                    break;
                case 2:
                    viewHolder.gameRankingLayout.setBackgroundResource(R.drawable.game_item_bg4);
                    break;
                case 3:
                    viewHolder.gameRankingLayout.setBackgroundResource(R.drawable.game_item_bg5);
                    break;
                case 4:
                    viewHolder.gameRankingLayout.setBackgroundResource(R.drawable.game_item_bg1);
                    break;
            }

            //设置礼包图标
            if (game.getFlag() != null && !game.getFlag().equals("0")) {
                viewHolder.giftIcon.setVisibility(View.VISIBLE);
                PicassoUtil.loadImageWithoutIcon(mContext,game.getFlag(),viewHolder.giftIcon);
            } else {
                viewHolder.giftIcon.setVisibility(View.GONE);
            }

            // The getGificon URL takes precedence whenever it is non-empty; otherwise the static
            // icon URL is loaded.
            String url = game.getIcon();
            if (!TextUtils.isEmpty(game.getGificon())){
                url = game.getGificon();
            }
            PicassoUtil.loadImageDefaultIcon(mContext,url,viewHolder.gameIcon);

            //小尺寸手机兼容
            Context context = mContext;
            // The default display size is read on every bind; getWidth and getHeight are the older
            // Display calls that report pixel sizes for the current orientation.
            WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            int width = manager.getDefaultDisplay().getWidth();
            int height = manager.getDefaultDisplay().getHeight();

            // Both dimensions must be within the bound, so a 480 by 800 screen limits the name to
            // 9 ems while a 480 by 854 screen keeps the layout's default.
            if (width <= 480 && height <= 800) {
                viewHolder.gameName.setMaxEms(9);
            }

            viewHolder.gameName.setText(game.getName());
            viewHolder.gameRating.setRating(game.getLevel());

            // Counts longer than four digits are shown in units of ten thousand with one decimal
            // digit, cut off rather than rounded: "123456" becomes "12" + "." + "3" plus the
            // ten-thousand suffix. Shorter counts are shown as they are, and a null or empty count
            // becomes "0". The suffix reads as downloads when getIsh5game is 0 and as players for
            // any other value.
            String downLoadTimes = game.getDownloadcount();
            if (!StringUtil.isNullOrEmpty(downLoadTimes) && downLoadTimes.length() > 4) {
                downLoadTimes = downLoadTimes.substring(0, downLoadTimes.length() - 4) + "." + downLoadTimes
                        .substring(downLoadTimes.length() - 4, downLoadTimes.length() - 3) + (game.getIsh5game() == 0 ? "万次下载" : "万人在玩");
            } else if (!StringUtil.isNullOrEmpty(downLoadTimes)) {
                downLoadTimes = downLoadTimes + (game.getIsh5game() == 0 ? "次下载" : "人在玩");
            } else {
                downLoadTimes = "0" + (game.getIsh5game() == 0 ? "次下载" : "人在玩");
            }
            viewHolder.gameDownLoadTime.setText(downLoadTimes);
            viewHolder.gameSize.setText(game.getSize());
            viewHolder.gameDescription.setText(
                    StringUtil.isNullOrEmpty(game.getIntro()) ? game.getDescription() : game.getIntro());
            // The status is looked up by URL scheme, version and download URL; for getIsh5game 1
            // or 2 it is replaced by installed just below, so the action button offers to open
            // them through MarketUtil.openSelfH5Game.
            DownloadManager.GameStatus status = MarketApp.downloadManger
                    .getGameStatus(game.getUrlscheme(), game.getVer(), game.getDownloadurl());

            if (game.getIsh5game() == 1 || game.getIsh5game() == 2) {//线上游戏或H5游戏
                status = DownloadManager.GameStatus.installed;
                viewHolder.gameSize.setVisibility(View.GONE);
                // Value 1 shows the online tip as the size field's background with its text
                // cleared; value 2 leaves the size field hidden.
                if (game.getIsh5game() == 1) {
                    viewHolder.gameSize.setVisibility(View.VISIBLE);
                    viewHolder.gameSize.setBackgroundResource(R.drawable.ic_online_tip);
                    viewHolder.gameSize.setText("");
                }
            } else {
                // Clears any online-tip background a recycled row may still carry before the size
                // text is shown again.
                Bitmap bm = null;
                BitmapDrawable bmpDraw = new BitmapDrawable(bm);
                viewHolder.gameSize.setBackgroundDrawable(bmpDraw);
                viewHolder.gameSize.setBackgroundResource(0);
                viewHolder.gameSize.setVisibility(View.VISIBLE);
            }

            //判断展开情况下的游戏的状
            if (needShowGameid != null && needShowGameid.equals(game.getGameid())) {
                if (relationGame.containsKey(needShowGameid)) {
                    List<GameModel> mGameList = relationGame.get(needShowGameid);
                    viewHolder.relationLayout.setVisibility(View.VISIBLE);
                    initRecommendLayout(mGameList, viewHolder.relationGamesLayout);
                } else {
                    viewHolder.relationLayout.setVisibility(View.GONE);
                }
            } else {
                viewHolder.relationLayout.setVisibility(View.GONE);
            }

            // The tags put on otherBtn here are read by its click listener: 1 opens, 2 installs,
            // and 0 reaches its final branch, which expands the row and starts the download.
            switch (status) {
                case loaded:
                    viewHolder.gameStatusText.setVisibility(View.GONE);
                    viewHolder.downloadBtn.setVisibility(View.GONE);
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.otherBtn.setVisibility(View.VISIBLE);
                    viewHolder.otherBtn.setText(R.string.manage_install);
                    viewHolder.otherBtn.setTag(2);
                    break;
                case installed:
                    viewHolder.gameStatusText.setVisibility(View.GONE);
                    viewHolder.downloadBtn.setVisibility(View.GONE);
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.otherBtn.setVisibility(View.VISIBLE);
                    viewHolder.otherBtn.setText(R.string.manage_open);
                    viewHolder.otherBtn.setTag(1);
                    break;
                case needUpdate:
                    viewHolder.gameStatusText.setVisibility(View.GONE);
                    viewHolder.downloadBtn.setVisibility(View.GONE);
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.otherBtn.setVisibility(View.VISIBLE);
                    viewHolder.otherBtn.setText(R.string.manage_update);
                    viewHolder.otherBtn.setTag(0);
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
                    // Running status 1 shows the waiting text and tags the ring 100, which its
                    // listener ignores; otherwise the ring is tagged 5 when the running status is
                    // 4 and 4 for any other value, and its listener reads that tag to choose
                    // resume or pause. The progress value is the ordinal of the matched progeress_
                    // constant, so the enum's order decides how far the ring is filled.
                    int dbStatus = MarketApp.downloadManger.getRunningStatus(game.getDownloadurl());
                    if (dbStatus == 1) {
                        viewHolder.gameStatusText.setVisibility(View.VISIBLE);
                        viewHolder.gameStatusText.setText(R.string.manage_waiting);
                        viewHolder.downloadBtn.setVisibility(View.GONE);
                        viewHolder.otherBtn.setVisibility(View.GONE);
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                        viewHolder.progressBar.setProgress(status.ordinal());
                        viewHolder.progressBar.setTag(100);
                    } else {
                        boolean isPause = MarketApp.downloadManger.isPaused(game.getDownloadurl());
                        // Example: running status 4 gives tag 5, running status 2 gives tag 4; the
                        // paused or loading text comes separately from isPaused.
                        int tag = dbStatus == 4 ? 5 : 4;
                        viewHolder.gameStatusText.setVisibility(View.VISIBLE);
                        viewHolder.gameStatusText.setText(isPause ? R.string.manage_paused : R.string.manage_loading);
                        viewHolder.downloadBtn.setVisibility(View.GONE);
                        viewHolder.otherBtn.setVisibility(View.GONE);
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                        viewHolder.progressBar.setProgress(status.ordinal());
                        viewHolder.progressBar.setTag(tag);
                    }
                    break;
                // A loading state shows an empty ring tagged 4, so a tap on it goes through the
                // ring's pause path.
                case loading:

                    viewHolder.gameStatusText.setVisibility(View.VISIBLE);
                    viewHolder.gameStatusText.setText(R.string.task_manage_tab_loading);
                    viewHolder.downloadBtn.setVisibility(View.GONE);
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    viewHolder.progressBar.setProgress(0);
                    viewHolder.progressBar.setTag(4);
                    viewHolder.otherBtn.setVisibility(View.GONE);
                    break;

                // Every other status, none included, shows the download button and text; the ring
                // and otherBtn are hidden so their tags from earlier binds cannot be tapped.
                default:
                    viewHolder.gameStatusText.setVisibility(View.VISIBLE);
                    viewHolder.gameStatusText.setText(R.string.manage_download);
                    viewHolder.downloadBtn.setVisibility(View.VISIBLE);
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.otherBtn.setVisibility(View.GONE);
                    break;

            }

            viewHolder.downloadBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The row is marked as expanded before the request so that the redraw after
                    // the response shows the strip under it; the request runs only when nothing is
                    // cached for this id.
                    needShowGameid = game.getGameid();
                    //先判断有没有该款游戏的相关游戏记录，没有才去请求
                    if (!relationGame.containsKey(needShowGameid)) {
                        // The callback stores the list under the game id echoed back in params,
                        // not needShowGameid, because another row may have been expanded before
                        // the response arrives; only status 200 is cached, so after an error the
                        // next tap asks again.
                        OkHttpUtils.get().addParams("gameid",game.getGameid()).actionId(1046)
                                .build().execute(new GenericsCallback<CategoryListResult>() {

                            @Override
                            public void onError(Call call, Exception e, int actionId, Map<String, String> mParams) {

                            }

                            @Override
                            public void onResponse(CategoryListResult response, int actionId, Map<String, String> params) {
                                if (response.getStatus() == 200) {
                                    String mGameId = params.get("gameid");
                                    List<GameModel> relaGames = response.getGameslist();
                                    relationGame.put(mGameId, relaGames);//按游戏ID保存关联游戏记录
                                    // Posting to myHandler runs the redraw on the handler's
                                    // thread, the one that created this adapter, whichever thread
                                    // the callback runs on.
                                    myHandler.sendEmptyMessage(1);
                                }
                            }


                        });
                    }

                    // Here startDownload's return value is inspected: 0 sets NO_NETWORK to 1, any
                    // other value resets it to 0.
                    if (MarketApp.downloadManger
                            .startDownload(game.getDownloadurl(), game.getName(), game.getIcon(), game.getUrlscheme(),
                                    game.getVer(), game.getGameid(), mContext, game.getShowlist_id(), 0) == 0) {
                        NO_NETWORK = 1;
                    } else {
                        NO_NETWORK = 0;
                    }
                }
            });

            viewHolder.otherBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tags come from the status switch in getView: 1 opens, 2 installs, 5 resumes,
                    // and anything else expands the row and starts the download.
                    int tag = (Integer) v.getTag();
                    if (1 == (Integer) v.getTag()) {
                        if (game.getIsh5game() == 1 || game.getIsh5game() == 2) {//线上游戏或者H5游戏打开逻辑
                            MarketUtil.openSelfH5Game(game, mContext);
                        } else {
                            FileUtil.openApp(game.getUrlscheme(), game.getGameid());


                        }
                    } else if (2 == (Integer) v.getTag()) {
                        // If installAppByUrl returns false the list is redrawn at once; the
                        // notifyDataSetChanged below redraws it again in every branch.
                        if (!FileUtil.installAppByUrl(game.getDownloadurl())) {
                            NewGameAdapter.this.notifyDataSetChanged();
                        }
                    } else if (5 == tag) {
                        MarketApp.downloadManger.resumeDownload(game.getDownloadurl());

                    } else {
                        // Same expand-and-fetch steps as the download button, except that
                        // startDownload's result is not written to NO_NETWORK.
                        needShowGameid = game.getGameid();
                        //先判断有没有该款游戏的相关游戏记录，没有才去请求
                        if (!relationGame.containsKey(needShowGameid)) {
                            OkHttpUtils.get().addParams("gameid",game.getGameid()).actionId(1046)
                                    .build().execute(new GenericsCallback<CategoryListResult>() {

                                @Override
                                public void onError(Call call, Exception e, int actionId, Map<String, String> mParams) {

                                }

                                @Override
                                public void onResponse(CategoryListResult response, int actionId, Map<String, String> params) {
                                    if (response.getStatus() == 200) {
                                        String mGameId = params.get("gameid");
                                        List<GameModel> relaGames = response.getGameslist();
                                        relationGame.put(mGameId, relaGames);//按游戏ID保存关联游戏记录
                                        myHandler.sendEmptyMessage(1);
                                    }
                                }


                            });
                        }

                        MarketApp.downloadManger
                                .startDownload(game.getDownloadurl(), game.getName(), game.getIcon(), game.getUrlscheme(),
                                        game.getVer(), game.getGameid(), mContext, game.getShowlist_id(), 0);

                    }
                    notifyDataSetChanged();
                }
            });

            // Tag 100 does nothing. With tag 4 a pause is sent only when the running status is 2
            // and the last request recorded for this game was not a pause; with tag 5 a resume is
            // sent only when the running status is 4 and the last request was not a resume. A game
            // with no entry counts as 0, so its first request always passes that check. The
            // request is recorded in gameStats before it is sent, so a second tap is ignored until
            // the opposite request replaces the entry.
            viewHolder.progressBar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (100 != (Integer) v.getTag()) {
                        if (4 == (Integer) v.getTag()) {
                            int curlistBtnStatus =0 ;
                            if(gameStats.containsKey(game.getGameid())){
                                curlistBtnStatus =gameStats.get(game.getGameid());
                            }
                            if (MarketApp.downloadManger.getRunningStatus(game.getDownloadurl()) == 2 && curlistBtnStatus !=4) {
                                gameStats.put(game.getGameid(),4);
                                MarketApp.downloadManger.pauseDownload(game.getDownloadurl());
                            }
                        } else if (5 == (Integer) v.getTag()) {
                            int curlistBtnStatus =0 ;
                            if(gameStats.containsKey(game.getGameid())){
                                curlistBtnStatus =gameStats.get(game.getGameid());
                            }
                            int runningStatus = MarketApp.downloadManger.getRunningStatus(game.getDownloadurl());
                            if (runningStatus == 4 && curlistBtnStatus!=5) {
                                gameStats.put(game.getGameid(),5);
                                MarketApp.downloadManger.resumeDownload(game.getDownloadurl());
                            }
                        }
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * <p>初始化相关游戏的层布</p>
     */
    private void initRecommendLayout(final List<GameModel> mGameList, LinearLayout recommedGamesLayout) {
        // Removes children left from an earlier bind, since the recycled strip layout is refilled
        // on every redraw of the expanded row; each child gets weight 1 with wrap_content width,
        // so spare width is split equally among the related games.
        recommedGamesLayout.removeAllViews();
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.weight = 1;

        // A null or empty list hides the strip; null entries are skipped, so the strip may hold
        // fewer children than the list has entries.
        if (mGameList != null && mGameList.size() > 0) {
            recommedGamesLayout.setVisibility(View.VISIBLE);

            for (int i = 0; i < mGameList.size(); i++) {
                if (mGameList.get(i) != null) {
                    final GameModel model = mGameList.get(i);

                    // Inflating against the strip with attachToRoot false resolves the item's
                    // layout attributes, and addView below then applies linearParams in their
                    // place.
                    View picView = LayoutInflater.from(mContext)
                            .inflate(R.layout.secondgirl_recommend_field, recommedGamesLayout, false);
                    ImageView image = (ImageView) picView.findViewById(R.id.game_pic);
                    TextView name = (TextView) picView.findViewById(R.id.game_name);
                    Button clickBtn = (Button) picView.findViewById(R.id.game_download);
                    name.setText(model.getName());

                    String url = model.getIcon();
                    if (!TextUtils.isEmpty(model.getGificon())){
                        url = model.getGificon();
                    }

                    PicassoUtil.loadImageDefaultIcon(mContext,url,image);
                    recommedGamesLayout.addView(picView, linearParams);
                    // The item's root view carries the model; onClick reaches it from the download
                    // button through getParent, so the button must stay a direct child of this
                    // root.
                    picView.setTag(model);
                    clickBtn.setOnClickListener(this);
                    image.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Values 1, 2 and 3 open the game through MarketUtil.openSelfH5Game;
                            // any other value opens GameInfoActivity with the model under the
                            // "gameModel" extra.
                            if(model.getIsh5game()==1||model.getIsh5game()==2||model.getIsh5game()==3){//网页
                                MarketUtil.openSelfH5Game(model, mContext);
                            }else{
                                Intent intent = new Intent(mContext, GameInfoActivity.class);
                                intent.putExtra("gameModel", model);
                                mContext.startActivity(intent);
                            }
                        }
                    });
                    setDownloadStatus(model, clickBtn);
                } else {
                    continue;
                }
            }
        } else {
            recommedGamesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a related game's status to a button label and the integer tag onClick reads: 2 install,
     * 4 pause, 5 resume, 1 open, 0 update, 100 ignored, 3 download. Unlike getView, every
     * getIsh5game value above 0 is forced to installed, so such games always get the open label
     * and tag 1.
     */
    private void setDownloadStatus(final GameModel gameModel, Button btn) {

        DownloadManager.GameStatus status = DownloadManager.GameStatus.none;

        // A failed lookup is logged and the status stays none, which leads to the download label
        // and tag 3.
        try {
            status = MarketApp.downloadManger
                    .getGameStatus(gameModel.getUrlscheme(), gameModel.getVer(), gameModel.getDownloadurl());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (gameModel.getIsh5game() > 0) {
            status = DownloadManager.GameStatus.installed;
        }

        switch (status) {
            case loaded:
                btn.setText(R.string.manage_install);
                btn.setTag(2);
                break;
            case loading:
                btn.setText(R.string.manage_loading);
                btn.setTag(4);
                break;
            case loadPause:
                btn.setText(R.string.manage_load_continue);
                btn.setTag(5);
                break;
            case installed:
                btn.setText(R.string.manage_open);
                btn.setTag(1);

                break;
            case needUpdate:
                btn.setText(R.string.manage_update);
                btn.setTag(0);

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
                // Running status 1 gives the waiting label and tag 100; otherwise status 4 gives
                // the paused label and tag 5, and any other status gives the loading label and tag
                // 4.
                int dbStatus = MarketApp.downloadManger.getRunningStatus(gameModel.getDownloadurl());
                if (dbStatus == 1) {
                    btn.setText(R.string.manage_waiting);
                    btn.setTag(100);
                } else {

                    int tag = dbStatus == 4 ? 5 : 4;
                    int curlistBtnStatus =0 ;
                    if(gameStats.containsKey(gameModel.getGameid())){
                        curlistBtnStatus =gameStats.get(gameModel.getGameid());
                    }
                    // Enables the button when the running status matches the last request recorded
                    // in gameStats: a resume (5) with status 2 or a pause (4) with status 4. For
                    // example, after a pause tap stores 4, a redraw that sees status 4 enables the
                    // button.
                    if ((dbStatus == 2&&curlistBtnStatus==5) || (dbStatus == 4&&curlistBtnStatus==4)) {
                        btn.setEnabled(true);
                        btn.setClickable(true);
                    }
                    btn.setText(dbStatus == 4 ? R.string.manage_paused : R.string.manage_loading);
                    btn.setTag(tag);
                }
                break;
            default:
                btn.setText(R.string.manage_download);
                btn.setTag(3);
                break;
        }
    }

    /**
     * Receives taps from the related-games download buttons, which initRecommendLayout registers
     * with this adapter.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.game_pic:
                GameModel tag = (GameModel) v.getTag(v.hashCode());
                if(tag.getIsh5game()==1||tag.getIsh5game()==2||tag.getIsh5game()==3){//网页
                    MarketUtil.openSelfH5Game(tag, mContext);
                }else{
                    Intent intent1 = new Intent(mContext, GameInfoActivity.class);
                    intent1.putExtra("gameModel", tag);
                    mContext.startActivity(intent1);
                }
                break;
            case R.id.game_download:
                // The parent is the inflated strip item whose tag initRecommendLayout set to the
                // model; the cast requires that root to be a LinearLayout.
                final LinearLayout pv = (LinearLayout) v.getParent();

                final GameModel gameModel = (GameModel) pv.getTag();
                // Tag 1 opens the game, 100 does nothing, 2 installs, 4 pauses, 5 resumes, and any
                // other tag (0 or 3) starts the download.
                if (1 == (Integer) v.getTag()) {
                    if(gameModel.getIsh5game()==1||gameModel.getIsh5game()==2||gameModel.getIsh5game()==3){//线上游戏或者H5游戏打开逻辑,这里是网页打开
                        MarketUtil.openSelfH5Game(gameModel, mContext);
                    }else{
                        FileUtil.openApp(gameModel.getUrlscheme(), gameModel.getGameid());
                    }
                } else {
                    if (100 != (Integer) v.getTag()) {
                        if (2 == (Integer) v.getTag()) {
                           if(!FileUtil.installAppByUrl(gameModel.getDownloadurl())){
                           }

                        } else if (4 == (Integer) v.getTag()) {
                            // The button is disabled and the request recorded in gameStats before
                            // pausing, then the list is redrawn so setDownloadStatus reads the new
                            // entry.
                            v.setEnabled(false);
                            v.setClickable(false);
                            gameStats.put(gameModel.getGameid(),4);
                            MarketApp.downloadManger.pauseDownload(gameModel.getDownloadurl());
                            this.notifyDataSetChanged();
                        } else if (5 == (Integer) v.getTag()) {
                            v.setEnabled(false);
                            v.setClickable(false);
                            gameStats.put(gameModel.getGameid(),5);
                            MarketApp.downloadManger.resumeDownload(gameModel.getDownloadurl());
                            this.notifyDataSetChanged();
                        } else {
                            // Unlike the row buttons, starting a download here neither expands a
                            // related strip nor fetches related games.
                            MarketApp.downloadManger
                                    .startDownload(gameModel.getDownloadurl(), gameModel.getName(), gameModel.getIcon(),
                                            gameModel.getUrlscheme(), gameModel.getVer(), gameModel.getGameid(),
                                            mContext, gameModel.getShowlist_id(), 0);
                        }
                    }
                }
                break;
        }
    }

    /**
     * <p>相关游戏的懒加载</p>
     */
    private Handler myHandler = new Handler() {
        // Built with the no-argument Handler constructor, so it runs on the looper of the thread
        // that created this adapter; any message redraws the list and calls cancelTag with 1046,
        // the same number the related-games requests pass as actionId.
        @Override
        public void handleMessage(Message msg) {
            NewGameAdapter.this.notifyDataSetChanged();
            OkHttpUtils.getInstance().cancelTag(1046);
        }
    };

    /**
     * Holds a row's child views, looked up once per inflated row and kept as its tag; fields for
     * both the game card and the promotional card live here because game_list_item contains both
     * layouts.
     */
    class ViewHolder {
        RelativeLayout gameRankingLayout;
        ImageView gameIcon;
        TextView gameName;
        RatingBar gameRating;
        TextView gameDownLoadTime;
        TextView gameSize;
        Button downloadBtn;
        TextView gameDescription;
        TextView gameStatusText;
        ImageView giftIcon;
        LinearLayout relationLayout;
        LinearLayout relationGamesLayout;
        RoundProgressBar progressBar;
        Button otherBtn;
        LinearLayout activityLayout;
        TextView activityDesTxt,activityTagTxt,actvitiyTitleTxt;
        ImageView activityImg;
    }
}
