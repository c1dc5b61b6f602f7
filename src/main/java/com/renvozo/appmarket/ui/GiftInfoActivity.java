/*
 * Shows one game's gift packages and that game's download controls, all on one screen. onCreate
 * sends request 1012 with the game id, and ApiCallback stores the reply in gameModel and giftList,
 * the state that the display and click methods read. setDownloadStatus writes an integer tag onto
 * the header button and layout, and onClick later dispatches on that tag. Each gift row's button
 * either claims a code through request 1025, which may first start the game download, or copies a
 * code already held. Sharing posts a delayed handler message that sends request 2010.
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
 *礼包信息
 */
public class GiftInfoActivity extends BaseFrameActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Read from the saved state or from the launching intent's "gameid" extra, and sent as the
     * only game-specific parameter of request 1012.
     */
    private String gameid;
    private ImageView gameIcon;
    private TextView gameName;
    private RatingBar gameRating;

    /**
     * tag: 0:更新, 1:打开, 2:安装, 3:下载, 4:暂停, 5:继续, 10:预约, 11:已预约, 100:等待
     */
    private Button downloadBtn;
    /**
     * Clicking it sends an ACTION_SEND text and then schedules request 2010 five seconds later
     * through myHandler.
     */
    private LinearLayout shareLayout;
    /**
     * Second click target for the same actions as downloadBtn; setDownloadStatus gives both views
     * the same tag, so onClick treats them alike.
     */
    private FrameLayout downloadLayout;
    private TextView downloadStatus;
    /**
     * Holds either 100 or, while a download is running, the ordinal of the progress status from
     * DownloadManager.
     */
    private ProgressBar downloadProgress;

    private ListView packageListView;
    /**
     * Created lazily by setGiftView on its first call, so it is null until the first gift list or
     * header download click arrives.
     */
    private PackageAdapter adapter;

    /**
     * Null until request 1012 succeeds; getCount treats null as zero rows, but getView and onClick
     * index it directly.
     */
    private List<GiftModel> giftList;

    /**
     * Null until the first successful 1012 reply; onResume and onDownlaodDbChange check for that,
     * while setView and setDownloadStatus assume it is set.
     */
    private GameModel gameModel;

    /**
     * Header totals, computed from gameModel's giftbag_total and giftbag_remain rather than from
     * the rows.
     */
    private TextView alreadyTextview, remainTextview;

    /**
     * swithOpenDrawable holds the detail_arrow_fold image and sits beside the "open" label on
     * collapsed rows; swithCloseDrawable holds detail_arrow_open for expanded rows.
     */
    private Drawable swithOpenDrawable;
    private Drawable swithCloseDrawable;

    /**
     * Starts at 0, becomes 4 after a pause click and 5 after a resume click; setDownloadStatus
     * compares it with the running status to decide when to re-enable the controls.
     */
    private int currentStatus = 0;
    /**
     * Gift ids of expanded rows, keyed by id rather than position so expansion follows a gift
     * across list refreshes and recycled views.
     */
    private List<String> openList = new ArrayList<String>();
    /**
     * Only maxParames is built here; minParames stays null until the first getView computes the
     * collapsed height.
     */
    private LinearLayout.LayoutParams minParames, maxParames = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.giftinfo_layout);

        // Restoring gameid from saved state lets a recreated activity request the same game again.
        if (savedInstanceState != null) {
            gameid = savedInstanceState.getString("gameid");
        } else {
            gameid = getIntent().getStringExtra("gameid");
        }

        // initView must run before initDate, because the response callback writes into the views
        // that initView looks up.
        initView();
        initDate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // String is Serializable, so the getString call in onCreate reads this value back.
        outState.putSerializable("gameid", gameid);
    }

    private void initView() {
        setTitleLabel(R.string.package_info);
        setLButton(null, R.drawable.nav_back_selector);

        // setCompoundDrawables draws a drawable using its current bounds, so each arrow gets
        // bounds equal to its minimum size here; without bounds the arrow would have no size.
        swithOpenDrawable = this.getResources().getDrawable(R.drawable.detail_arrow_fold);
        swithOpenDrawable.setBounds(0, 0, swithOpenDrawable.getMinimumWidth(), swithOpenDrawable.getMinimumHeight());
        swithCloseDrawable = this.getResources().getDrawable(R.drawable.detail_arrow_open);
        swithCloseDrawable.setBounds(0, 0, swithCloseDrawable.getMinimumWidth(), swithCloseDrawable.getMinimumHeight());

        downloadLayout = (FrameLayout) this.findViewById(R.id.gameinfo_downloadLayout);
        downloadLayout.setOnClickListener(this);
        shareLayout = (LinearLayout) findViewById(R.id.gameinfo_shareLayout);
        shareLayout.setOnClickListener(this);
        downloadStatus = (TextView) this.findViewById(R.id.gameinfo_downstatus);
        downloadProgress = (ProgressBar) this.findViewById(R.id.gameinfo_downloadprogress);

        gameIcon = (ImageView) this.findViewById(R.id.packageinfo_icon);
        gameName = (TextView) this.findViewById(R.id.packageinfo_name);
        gameRating = (RatingBar) this.findViewById(R.id.packageinfo_rating);
        downloadBtn = (Button) this.findViewById(R.id.gameinfo_open_btn);
        downloadBtn.setOnClickListener(this);

        packageListView = (ListView) this.findViewById(R.id.packageinfo_listView);
        // Item clicks toggle a gift between its collapsed and expanded height.
        packageListView.setOnItemClickListener(this);

        alreadyTextview = (TextView) this.findViewById(R.id.packageinfo_alreadyrecive);
        remainTextview = (TextView) this.findViewById(R.id.packageinfo_remain);
    }

    private void initDate() {
        // Request 1012 carries gameid plus fixed showlist_id and isdetails values of "0"; the
        // reply lands in ApiCallback.onResponse, which fills gameModel and giftList.
        OkHttpUtils.get()
                .addParams("gameid", gameid)
                .addParams("showlist_id", "0")
                .addParams("isdetails", "0")
                .actionId(1012).build().execute(new ApiCallback());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Download state may change while the screen is hidden, so the controls are rebuilt on
        // return, but only once the game has loaded.
        if (gameModel != null) {
            setDownloadStatus();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops a message still pending from a share click, so request 2010 is not sent after the
        // activity is gone.
        myHandler.removeMessages(1);
        super.onDestroy();
    }

    @Override
    public void onDownlaodDbChange() {
        super.onDownlaodDbChange();
        // Download database changes can arrive at any time, so the button and progress bar are
        // rebuilt from the current state once gameModel has been loaded.
        if (gameModel != null) {
            setDownloadStatus();
        }
    }

    /**
     * Caches the child views of one packageinfo_gift_item row; it is stored as the row's tag so
     * recycled rows skip findViewById.
     */
    class ViewHolder {
        public RelativeLayout giftLayout;
        public TextView giftNameText;
        public TextView giftHasGotText;
        public TextView giftRemainText;
        public TextView giftCodeText;
        public TextView giftContentText;
        public TextView giftIntroText;
        public TextView giftTimeText;
        public Button giftReciveBtn;
        public TextView giftSwitchText;
    }

    /**
     * Reads giftList, openList and gameModel straight from the activity, so each change to them is
     * followed by notifyDataSetChanged.
     */
    class PackageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The null check lets the adapter exist before any list has arrived.
            if (giftList == null || giftList.size() == 0) {
                return 0;
            }
            return giftList.size();
        }

        @Override
        public Object getItem(int position) {
            // The position must lie within giftList; there is no bounds check here.
            return giftList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row's gift is fetched by position each time, because recycled views carry no
            // link to their previous gift.
            GiftModel game = giftList.get(position);
            ViewHolder viewHolder = null;

            if (convertView == null) {
                convertView = LayoutInflater.from(GiftInfoActivity.this).inflate(R.layout.packageinfo_gift_item, null);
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

            // The collapsed height is measured once, from the first bound row, and is then shared
            // by every row: one name line, plus two code lines, plus ImageUtil.dip2px(20). For
            // example, a 40 px name line, a 36 px code line and a 60 px margin give 40 + 72 + 60 =
            // 172 px.
            if (minParames == null) {
                int nameHeight = viewHolder.giftNameText.getLineHeight();
                int codeHeigth = viewHolder.giftCodeText.getLineHeight();
                minParames = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, nameHeight + codeHeigth * 2 + ImageUtil.dip2px(20));
            }

            viewHolder.giftNameText.setText(game.getGiftbag_name());
            // The claimed count is total minus remain, highlighted through Html.fromHtml; a total
            // of 500 with 120 remaining shows 380.
            viewHolder.giftHasGotText.setText(Html.fromHtml(getString(R.string.package_info_already_recive) + "<font color='#ff4da1'>"
                    + (game.getTotal() - game.getRemain()) + "</font>"));
            viewHolder.giftRemainText.setText(Html.fromHtml(getString(R.string.package_info_remain) + "<font color='#ff4da1'>" + game.getRemain() + "</font>"));
            viewHolder.giftContentText.setText(StringUtil.ToDBC(String.format(getString(R.string.game_gift_content), game.getDetails())));
            viewHolder.giftIntroText.setText(StringUtil.ToDBC(String.format(getString(R.string.game_gift_intro), game.getDescription())));
            viewHolder.giftTimeText.setText(String.format(getString(R.string.game_gift_data), game.getEnddate()));

            // The lookup is by gift id, so an expanded gift stays expanded wherever its row is
            // drawn.
            if (openList.contains(game.getGiftbag_id())) {
                // maxParames wraps the content and shows the full text, while minParames clips the
                // row to the fixed collapsed height.
                viewHolder.giftLayout.setLayoutParams(maxParames);
                viewHolder.giftSwitchText.setText(R.string.game_info_description_swith_close);
                viewHolder.giftSwitchText.setCompoundDrawables(null, null, swithCloseDrawable, null);

            } else {
                viewHolder.giftLayout.setLayoutParams(minParames);
                viewHolder.giftSwitchText.setText(R.string.game_info_description_swith_open);
                viewHolder.giftSwitchText.setCompoundDrawables(null, null, swithOpenDrawable, null);
            }

            // A code of "0" marks a gift whose code has not been claimed yet; the 1025 reply
            // replaces it with the real code.
            if (game.getGiftbagcode().equals("0")) {
                DownloadManager.GameStatus status = DownloadManager.GameStatus.none;
                // When the game status is 3, no download lookup is made and status stays none,
                // which falls to the default label below.
                if (gameModel.getStatus() == 3) {

                } else {
                    try {
                        status = MarketApp.downloadManger.getGameStatus(gameModel.getUrlscheme(), gameModel.getVer(), gameModel.getDownloadurl());
                        // H5 games with ish5game 1 or 2 are forced to installed, so they always
                        // get the plain claim label.
                        if (gameModel.getIsh5game() == 1 || gameModel.getIsh5game() == 2) {
                            status = DownloadManager.GameStatus.installed;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // If the game is installed, needs an update, is downloaded, loading, paused or at
                // any progress step, the row offers a direct claim. Any status not listed, such as
                // none, offers download-and-claim instead.
                switch (status) {
                    case installed:
                    case needUpdate:
                    case loaded:
                    case loading:
                    case loadPause:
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
                        viewHolder.giftReciveBtn.setText(R.string.game_gift_recive);
                        break;
                    default:
                        viewHolder.giftReciveBtn.setText(R.string.game_gift_downloadrecive);
                        break;
                }
                // An unclaimed gift shows a single space in place of a code.
                viewHolder.giftCodeText.setText(" ");
            } else {
                viewHolder.giftCodeText.setVisibility(View.VISIBLE);
                viewHolder.giftReciveBtn.setText(R.string.game_gift_copy);
                // A claimed gift shows its code through the game_gift_code format, and the button
                // switches to copying it.
                viewHolder.giftCodeText.setText(String.format(getString(R.string.game_gift_code), game.getGiftbagcode()));
            }

            // The row position is stored as the tag so onClick can find the GiftModel; the
            // activity handles every row's button by view id.
            viewHolder.giftReciveBtn.setTag(position);
            viewHolder.giftReciveBtn.setOnClickListener(GiftInfoActivity.this);
            return convertView;
        }
    }

    private void setView() {
        // Uses iconurl unless it is null or empty, then falls back to icon.
        PicassoUtil.loadImageDefaultIcon(this, StringUtil.isNullOrEmpty(gameModel.getIconurl()) ? gameModel.getIcon() : gameModel.getIconurl(), gameIcon);
        gameName.setText(gameModel.getName());
        gameRating.setRating(gameModel.getLevel());
        // The same total-minus-remain arithmetic as the rows, here applied to the game-level
        // counts.
        alreadyTextview.setText(Html.fromHtml(getString(R.string.package_info_already_recive) + "<font color='#ff4da1'>"
                + (gameModel.getGiftbag_total() - gameModel.getGiftbag_remain()) + "</font>"));
        remainTextview.setText(Html.fromHtml(getString(R.string.package_info_remain) + "<font color='#ff4da1'>" + gameModel.getGiftbag_remain() + "</font>"));

        setDownloadStatus();
    }

    /**
     * Derives one GameStatus and writes the matching text, progress and tag into both downloadBtn
     * and downloadLayout. The tag is the only input onClick uses to choose the header action.
     */
    private void setDownloadStatus() {
        DownloadManager.GameStatus status = DownloadManager.GameStatus.none;
        if (gameModel.getStatus() == 3) {// 显示预约
            if (gameModel.getHasorder() == 0) {
                status = DownloadManager.GameStatus.noOrder;
            } else {
                status = DownloadManager.GameStatus.Ordered;
            }
        } else {
            try {
                // Any exception from the lookup is printed and swallowed, leaving status as none,
                // which ends in the default download state with tag 3.
                status = MarketApp.downloadManger.getGameStatus(gameModel.getUrlscheme(), gameModel.getVer(), gameModel.getDownloadurl());

                if (gameModel.getIsh5game() == 1 || gameModel.getIsh5game() == 2) {
                    status = DownloadManager.GameStatus.installed;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        switch (status) {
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
                break;
            case needUpdate:
                downloadBtn.setText(R.string.manage_update);
                downloadBtn.setTag(0);
                downloadStatus.setText(R.string.manage_update);
                downloadProgress.setProgress(100);
                downloadLayout.setTag(0);
                break;
            // Tag 1 makes the next header click open the game, or return a gift code for H5 games.
            case installed:
                downloadBtn.setText(R.string.manage_open);
                downloadStatus.setText("悬浮提示");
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
            // Only the button text changes here; both tags keep whatever the previous call stored.
            case loading:
                downloadBtn.setText(R.string.manage_loading);

                break;
            // Only the tags change here; texts and progress keep their previous values.
            case loadPause:
                downloadLayout.setTag(5);
                downloadBtn.setTag(5);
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

                // The running status from the download manager distinguishes waiting (1) and
                // paused (4) from running within the progress range.
                int dbStatus = MarketApp.downloadManger.getRunningStatus(gameModel.getDownloadurl());
                if (dbStatus == 1) {// 处于等待状态
                    // The enum ordinal is used directly as the progress value, so the bar depends
                    // on where the progeress_ constants sit in GameStatus.
                    downloadProgress.setProgress(status.ordinal());
                    downloadStatus.setText(R.string.manage_waiting);
                    downloadBtn.setText(R.string.manage_waiting);

                    downloadLayout.setTag(100);
                    downloadBtn.setTag(100);
                } else {
                    // Tag 4 means a click pauses the download; tag 5, used when the running status
                    // is 4, means a click resumes it.
                    int statusTag = 4;
                    if (dbStatus == 4) {// 处于暂停状态
                        statusTag = 5;
                    }

                    // && binds tighter than ||, so this reads as (running and a resume was
                    // clicked) or (paused and a pause was clicked). After tapping pause,
                    // currentStatus is 4 and the controls are disabled; once a later refresh sees
                    // running status 4, they are enabled again.
                    if ((dbStatus == 2) && currentStatus == 5 || (dbStatus == 4) && currentStatus == 4) {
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
            default:
                // Tag 3 sends the next header click into onClick's final else branch, which starts
                // the download.
                downloadProgress.setProgress(100);
                downloadStatus.setText(R.string.manage_download);
                downloadBtn.setText(R.string.manage_download);
                downloadLayout.setTag(3);
                downloadBtn.setTag(3);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Three click sources are handled: a gift row's button, the header button or layout, and
        // the share layout.
        switch (v.getId()) {
            case R.id.game_info_gift_reciveBtn:
                // The tag is the row position stored by getView.
                int giftIndex = (Integer) v.getTag();
                GiftModel model = giftList.get(giftIndex);

                // An unclaimed gift may need the game present first; a claimed one is only copied.
                if (model.getGiftbagcode().equals("0")) {
                    DownloadManager.GameStatus status = DownloadManager.GameStatus.none;
                    // As in getView, status 3 skips the lookup and leaves status none, so the
                    // click goes to the download path.
                    if (gameModel.getStatus() == 3) {

                    } else {
                        try {
                            status = MarketApp.downloadManger.getGameStatus(gameModel.getUrlscheme(), gameModel.getVer(), gameModel.getDownloadurl());
                            if (gameModel.getIsh5game() == 1 || gameModel.getIsh5game() == 2) {
                                status = DownloadManager.GameStatus.installed;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // An installed or downloaded game claims the gift at once through request
                    // 1025; the early return skips the row refresh, which the 1025 reply triggers
                    // instead.
                    switch (status) {
                        case installed:// 已安装
                        case loaded:// 已下载
                            if (model.getGiftbagcode().equals("0")) {
                                OkHttpUtils.get().addParams("giftbag_id", model.getGiftbag_id())
                                        .actionId(1025).build().execute(new ApiCallback());
                            } else {// 复制礼包码
                                StringUtil.copy(model.getGiftbagcode());
                                showToast(R.string.game_gift_copy_success);
                            }
                            return;
                        // Any other status relabels the button and starts the download. The claim
                        // request goes out in the same click only when startDownload returns -1.
                        default: {// 其他状态调用一次下载
                            ((Button) v).setText(R.string.game_gift_recive);
                            if (MarketApp.downloadManger.startDownload(gameModel.getDownloadurl(), gameModel.getName(), gameModel.getIconurl(), gameModel.getUrlscheme(),
                                    gameModel.getVer(), gameModel.getGameid(), this, gameModel.getShowlist_id(), 1) == -1) {
                                if (model.getGiftbagcode().equals("0")) {
                                    OkHttpUtils.get().addParams("giftbag_id", model.getGiftbag_id())
                                            .actionId(1025).build().execute(new ApiCallback());
                                } else {// 复制礼包码
                                    StringUtil.copy(model.getGiftbagcode());
                                    showToast(R.string.game_gift_copy_success);
                                }
                            }
                        }
                            break;
                    }
                    // Redraws the rows so each button label is recomputed from the new download
                    // state.
                    adapter.notifyDataSetChanged();
                } else {
                    // StringUtil.copy receives the gift's code, and a toast confirms the copy.
                    StringUtil.copy(model.getGiftbagcode());
                    showToast(R.string.game_gift_copy_success);
                }
                break;
            case R.id.gameinfo_open_btn:
            case R.id.gameinfo_downloadLayout:
                // Clicks are ignored while no tag has been stored, such as before the first
                // setDownloadStatus.
                if (v.getTag() != null) {
                    if (1 == (Integer) v.getTag()) {// open 1
                        // For H5 games, opening hands a code back to the caller instead. The list
                        // is scanned from the end, and the last gift holding a code is returned in
                        // a "giftCode" extra through setResult, after which the activity finishes.
                        if (gameModel.getIsh5game() != 0) {// 回打动态礼包
                            boolean flag = false;
                            for (int i = giftList.size() - 1; i >= 0; i--) {
                                if (!giftList.get(i).getGiftbagcode().equals("0")) {// 有动态礼包回打
                                    flag = true;
                                    Intent intent = new Intent(this, WebViewNormalActivity.class);
                                    intent.putExtra("giftCode", giftList.get(i).getGiftbagcode());
                                    setResult(RESULT_OK, intent);
                                    this.finish();
                                    break;
                                }
                            }
                            // No gift holds a code yet, so the user is asked to claim one first.
                            if (!flag) {
                                showToast("请先点击领取礼包");
                            }
                        } else {
                            // Native games are launched by their url scheme and game id.
                            FileUtil.openApp(gameModel.getUrlscheme(), gameModel.getGameid());
                        }
                    } else if (2 == (Integer) v.getTag()) {// 安装

                        // Tag 2 installs the file already downloaded from the game's url.
                        if (!FileUtil.installAppByUrl(gameModel.getDownloadurl())) {
                        }

                    } else if (4 == (Integer) v.getTag()) {// 暂停
                        Log.i("gameInfoFragment", "onclick4" + currentStatus);
                        // Both controls are disabled, so repeated taps cannot send repeated pause
                        // calls; setDownloadStatus re-enables them once the running status reports
                        // the pause.
                        downloadLayout.setEnabled(false);
                        downloadBtn.setEnabled(false);
                        downloadLayout.setClickable(false);
                        downloadBtn.setClickable(false);
                        currentStatus = 4;

                        MarketApp.downloadManger.pauseDownload(gameModel.getDownloadurl());
                    } else if (10 == (Integer) v.getTag()) {// 预约
                        showToast("预约");
                    } else if (11 == (Integer) v.getTag()) {// 已预约
                        // Tags 11 and 100 leave the switch without refreshing the header.
                        break;
                    } else if (100 == (Integer) v.getTag()) {// 等待
                        break;
                    } else if (5 == (Integer) v.getTag()) {// resume开始
                        Log.i("gameInfoFragment", "onclick" + currentStatus);
                        // Mirrors the pause branch: the controls stay disabled until a refresh
                        // sees running status 2 with currentStatus 5.
                        downloadLayout.setEnabled(false);
                        downloadLayout.setClickable(false);
                        downloadBtn.setClickable(false);
                        downloadBtn.setEnabled(false);
                        currentStatus = 5;
                        MarketApp.downloadManger.resumeDownload(gameModel.getDownloadurl());
                    } else {
                        // Tags 0 and 3, and any other integer, land here. The gift rows are
                        // refreshed first, then the download starts; a -1 result with a non-empty
                        // url records saveNewDownload(false) and opens TaskManageActivity.
                        setGiftView();

                        if (MarketApp.downloadManger.startDownload(gameModel.getDownloadurl(), gameModel.getName(), gameModel.getIconurl(), gameModel.getUrlscheme(),
                                gameModel.getVer(), gameModel.getGameid(), this, gameModel.getShowlist_id(), 1) == -1) {
                            if (!StringUtil.isNullOrEmpty(gameModel.getDownloadurl())) {
                                SharePreferencesUtil.getInstance().saveNewDownload(false);
                                Intent intent = new Intent(this, TaskManageActivity.class);
                                startActivity(intent);
                            }
                        }
                    }

                    // Rebuilds the header after the action so the texts and tags match the new
                    // download state.
                    setView();
                }
                break;
            case R.id.gameinfo_shareLayout:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                try {
                    // The shared text joins the game name and its download url.
                    String shareCon = "我正在星辰乐园玩《" + gameModel.getName() + "》，小伙伴快来下载加入吧！" + gameModel.getDownloadurl();
                    // This String constructor declares UnsupportedEncodingException, which the
                    // surrounding catch covers.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, new String(shareCon.getBytes(), "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sendIntent.setType("text/plain");
                // The send intent is started directly, not through a chooser.
                startActivity(sendIntent);

                // Five seconds after sharing, myHandler sends request 2010; its reply is shown as
                // a toast.
                myHandler.sendEmptyMessageDelayed(1, 5000);
                break;
            default:
                break;
        }

    }

    /**
     * Builds and attaches the adapter on the first call and only notifies on later calls. It is
     * called from the 1012 reply, the 1025 reply and the header download branch.
     */
    private void setGiftView() {
        if (adapter == null) {
            adapter = new PackageAdapter();
            packageListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row position indexes giftList directly, because the adapter's rows follow the
        // list order.
        GiftModel model = giftList.get(position);

        if (openList.contains(model.getGiftbag_id())) {
            // The id is a String, so this calls remove(Object) and deletes by equals rather than
            // by index.
            openList.remove(model.getGiftbag_id());
        } else {
            openList.add(model.getGiftbag_id());
        }

        // Redraws the rows so the toggled gift switches between minParames and maxParames.
        adapter.notifyDataSetChanged();
    }

    /**
     * One callback class serves all three request ids; onResponse checks actionId against each,
     * and onError shows the same failure toast for any of them.
     */
    class ApiCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int actionId, Map<String, String> paramsMap) {
            showToast(getString(R.string.request_faild));
        }

        @Override
        public void onResponse(String response, int actionId, Map<String, String> paramsMap) {
            if (actionId == 1012) {
                // A status of 200 replaces gameModel and giftList wholesale and redraws both the
                // header and the list; openList survives because it holds ids.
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

            if (actionId == 2010) {
                try {
                    JSONObject result = new JSONObject(response);
                    // The reward message is shown only when "data" contains "income_gold"; a
                    // non-200 reply shows the server's "msg" instead.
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
                    // Any parsing failure, including a missing "msg", ends in the generic failure
                    // toast.
                    e.printStackTrace();
                    showToast(getString(R.string.request_faild));
                }
            }

            /**
             * 领取礼包: "status" 为 200 时 "giftbagcode" 为礼包码, 否则 "message" 为错误信息
             */
            if (actionId == 1025) {
                // Parses the claim reply from request 1025.
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("status") == 200) {
                        if (obj.has("giftbagcode")) {
                            String Code = obj.getString("giftbagcode");

                            // paramsMap holds the giftbag_id sent with the request, so each reply
                            // maps back to its own gift even when several claims are pending.
                            String giftId = paramsMap.get("giftbag_id");
                            for (GiftModel giftModel : giftList) {
                                if (giftId.equals(giftModel.getGiftbag_id())) {
                                    // The gift takes its new code and one fewer remaining; a
                                    // remain of 120 becomes 119, and the row's claimed count rises
                                    // by one.
                                    giftModel.setGiftbagcode(Code);

                                    giftModel.setRemain(giftModel.getRemain() - 1);
                                    break;
                                }
                            }

                            // The header totals are recomputed from gameModel's own counts, which
                            // this branch leaves unchanged.
                            alreadyTextview.setText(Html.fromHtml(getString(R.string.package_info_already_recive) + "<font color='#ff4da1'>"
                                    + (gameModel.getGiftbag_total() - gameModel.getGiftbag_remain()) + "</font>"));
                            remainTextview.setText(Html.fromHtml(getString(R.string.package_info_remain) + "<font color='#ff4da1'>"
                                    + gameModel.getGiftbag_remain() + "</font>"));

                            setGiftView();
                        }
                    } else if (obj.has("message")) {
                        showToast(obj.getString("message"));
                    }
                } catch (JSONException e) {
                    // Only JSONException is caught here; it ends in the generic failure toast.
                    e.printStackTrace();
                    showToast(getString(R.string.request_faild));
                }
            }
        }
    }

    /**
     * Every message, whatever its what value, sends request 2010 with income_type_id "13"; the
     * only message ever sent is the delayed one from the share click, and onDestroy removes it.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            OkHttpUtils.get().addParams("income_type_id", "13")
                    .actionId(2010).build().execute(new ApiCallback());
        }
    };
}
