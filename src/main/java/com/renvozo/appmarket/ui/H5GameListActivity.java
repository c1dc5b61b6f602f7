/*
 * Shows a paged list of H5 games under a header row of up to four game tiles, with pull-to-refresh
 * and load-on-scroll. On resume it fetches page 1 of the list (action 1024) if none is loaded yet,
 * and otherwise only refreshes the header tiles (action 1049). Every page-1 list response also
 * reloads the header. Later pages are appended only when they are the page after pageNum. When
 * started with the "destIcon" extra it also runs an account chain: action 1001 saves user fields
 * to preferences, then action 2002 or 2001 is chosen by whether a token is stored, and its account
 * data is saved. All requests carry HTTPTAG so onDestroy can cancel them together.
 */
package com.renvozo.appmarket.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.GenericsCallback;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.okhttp.StringCallback;
import com.renvozo.appmarket.framework.ui.BaseFrameActivity;
import com.renvozo.appmarket.framework.util.JsonParser;
import com.renvozo.appmarket.framework.util.MarketUtil;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.framework.view.ptr.PtrClassicFrameLayoutForListView;
import com.renvozo.appmarket.framework.view.ptr.PtrDefaultHandler2;
import com.renvozo.appmarket.framework.view.ptr.PtrFrameLayout;
import com.renvozo.appmarket.logic.PicassoUtil;
import com.renvozo.appmarket.model.AccountResult;
import com.renvozo.appmarket.model.CategoryListResult;
import com.renvozo.appmarket.model.GameModel;
import com.renvozo.appmarket.model.HomeCommendListResult;
import com.renvozo.appmarket.ui.adapter.NewGameAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class H5GameListActivity extends BaseFrameActivity implements
		View.OnClickListener, PtrClassicFrameLayoutForListView.OnLastItemVisibleListener,
		AdapterView.OnItemClickListener {
	
	/**
	 * Tag put on every request this screen sends, so a single cancelTag call in onDestroy drops
	 * them all.
	 */
	public static final String HTTPTAG = H5GameListActivity.class
			.getSimpleName();
	private ListView mListView;

	private PtrClassicFrameLayoutForListView pfListView;
	private List<GameModel> gameList;
	private NewGameAdapter gameAdapter;
	/**
	 * Nextpage value from the last successful list response; onLastItemVisible asks for more only
	 * when it is 1.
	 */
	private int haveNextPage;
	/**
	 * Highest page merged into gameList. initData resets it to 1, and it only advances when the
	 * response for pageNum + 1 arrives.
	 */
	private int pageNum = 1;
	private LinearLayout myH5GameLayout;
	private View mTopView = null;
	private LinearLayout moreGameLayout;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.h5game_list_layout);
		// The account chain runs alongside the list loading; its callbacks write only preferences,
		// never views.
		if(getIntent().getBooleanExtra("destIcon", false)){
			OkHttpUtils.get().tag(HTTPTAG).actionId(1001)
			.build().execute(new ApiCallback());
			MobclickAgent.onEvent(MarketApp.getContext(), "desk_icon_h5game");
		}
		initView();
	}
	
	


	@Override
	protected void onLButtonClick() {
		// When the activity stack holds only this screen, MainActivity is started before closing,
		// so going back does not simply leave the app.
		if (sActivityStack.size() == 1) {
			startActivity(new Intent(this, MainActivity.class).putExtra("no_regist", true));
		}
		super.onLButtonClick();
	}

	
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// The back key is handled as the back button and consumed; other keys reach the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			onLButtonClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}






	private void initView() {
		setTitleLabel(R.string.h5game_title);
		setLButton(null, R.drawable.nav_back_selector);
		pfListView = (PtrClassicFrameLayoutForListView) findViewById(R.id.rotate_header_list_view_frame);
		pfListView.setOnLastItemVisibleListener(this);
		pfListView.setLastUpdateTimeRelateObject(this);
		pfListView.setMode(PtrFrameLayout.Mode.REFRESH);
		pfListView.setPtrHandler(new PtrDefaultHandler2() {

			@Override
			public void onLoadMoreBegin(PtrFrameLayout frame) {
				frame.postDelayed(new Runnable() {

					@Override
					public void run() {
						pfListView.refreshComplete();
					}
				}, 1000);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				initData();
			}

		});
		mTopView = LayoutInflater.from(this).inflate(
				R.layout.h5game_top_layout, null);
		mListView = (ListView) findViewById(R.id.pacakgelist_listview);
		// The header occupies adapter position 0, which is why onItemClick subtracts one. It is
		// added here, before setAdapter runs, since older ListView versions reject headers added
		// after an adapter is set.
		mListView.addHeaderView(mTopView);
		// This overrides the REFRESH mode set above, so both pull gestures stay enabled.
		pfListView.setMode(PtrFrameLayout.Mode.BOTH);
		pfListView.setOnLastItemVisibleListener(this);
		mListView.setOnItemClickListener(this);
		pfListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		
		moreGameLayout =  (LinearLayout)mTopView.findViewById(R.id.h5game_more_layout);
		moreGameLayout.setOnClickListener(this);
		myH5GameLayout = (LinearLayout) mTopView.findViewById(R.id.h5game_mygame_layout);
	}

	@Override
	protected void onResume() {
		// A non-null gameList means page 1 arrived earlier. The list and pageNum are then kept,
		// and only the header tiles are fetched again.
		if (gameList != null) {
			initLoadedGame();
		}else{
			initData();
		}
		super.onResume();
	}

	private void initData() {
		pageNum = 1;
		// Type "11" with 10 items per page; the page-1 response also triggers initLoadedGame.
		processAction("11", String.valueOf(pageNum), String.valueOf(10));
	}

	
	private void initLoadedGame(){
		// Asks for four H5-only entries, matching the four tile slots in setMyH5Layout.
		OkHttpUtils.get().tag(HTTPTAG).addParams("pageindex", "1")
		.addParams("pagenum", "4").addParams("onlyh5", "1").actionId(1049).build()
		.execute(new GenericsCallback<HomeCommendListResult>() {

			@Override
			public void onError(Call call, Exception e, int actionId, Map<String, String> params) {
				
			}

			@Override
			public void onResponse(HomeCommendListResult response,
					int actionId, Map<String, String> params) {

				// On errors or a non-200 status the header keeps whatever it showed before.
				if (response.getStatus() == 200) {
					pfListView.refreshComplete();
					setMyH5Layout(response
							.getGameslist());
				}
			}
		});
	}
	
	
	private void initNextPage() {
		processAction("11", String.valueOf(pageNum + 1), String.valueOf(10));
	}
	
	void processAction(final String type, final String pageindex,
			final String pagenum) {
		OkHttpUtils.get().tag(HTTPTAG).addParams("type", type)
				.addParams("pageindex", pageindex).addParams("pagenum", pagenum)
				.actionId(1024).build()
				.execute(new GenericsCallback<CategoryListResult>() {

					@Override
					public void onError(Call call, Exception e, int actionId,
							Map<String, String> params) {
						pfListView.refreshComplete();
						showToast(getString(R.string.request_faild));
					}

					@Override
					public void onResponse(CategoryListResult response,
							int actionId, Map<String, String> params) {
						// The page number comes from the echoed request params, so each response
						// knows which request it answers even if several overlap.
						int reqestPage = Integer.valueOf(params
								.get("pageindex"));
						if (reqestPage == 1) {
							initLoadedGame();
						}
						if (response.getStatus() == 200) {

							haveNextPage = response.getNextpage();
							if (haveNextPage == 0) {
								pfListView.setMode(PtrFrameLayout.Mode.BOTH);
							}
							// Page 1 replaces the whole list. Another page is appended only if it
							// is exactly the next one. For example, with pageNum 2 a response for
							// page 3 is added and pageNum becomes 3. A repeated page-3 response
							// then fails the 3 == 4 check and is dropped, though the adapter is
							// still refreshed.
							if (reqestPage == 1) {
								gameList = response.getGameslist();
							} else if (reqestPage == pageNum + 1) {
								pageNum = reqestPage;
								gameList.addAll(response.getGameslist());
							}
							setAdapter(gameList);
							pfListView.refreshComplete();
						} else {
							pfListView.refreshComplete();
							if (gameList == null || gameList.size() == 0) {
								showToast(response.getMessage());
							} else {
								showToast(response.getMessage());
							}
						}

					}

				});
	}

	/**
	 * The first call creates the adapter and attaches it to the list. Later calls hand the new
	 * list to the existing adapter.
	 */
	private void setAdapter(List<GameModel> gameList) {
		if (gameAdapter == null) {
			gameAdapter = new NewGameAdapter(gameList, this);
			mListView.setAdapter(gameAdapter);
		} else {
			gameAdapter.reloadDate(gameList);
		}
	}
	
	private void setMyH5Layout(final List<GameModel> mGameList) {
		// Old tiles are cleared first, so repeated header refreshes do not pile up tiles.
		myH5GameLayout.removeAllViews();
		LinearLayout.LayoutParams linearParams = 
		        new LinearLayout.LayoutParams( -2,-2);
		linearParams.weight = 1;
		if (mGameList != null && mGameList.size() > 0) {
			myH5GameLayout.setVisibility(View.VISIBLE);
			moreGameLayout.setVisibility(View.VISIBLE);
			mTopView.findViewById(R.id.h5game_top_line1).setVisibility(View.VISIBLE);
			mTopView.findViewById(R.id.h5game_top_line2).setVisibility(View.VISIBLE);
			// Exactly four slots are always built. Slots beyond the list size are made INVISIBLE,
			// so they keep their space. With 2 games, slots 0 and 1 show games, while slots 2 and
			// 3 are empty but still laid out.
			for(int i=0;i<4;i++){
				View picView = getLayoutInflater().inflate(
						R.layout.secondgirl_recommend_field, myH5GameLayout, false);
				ImageView image = (ImageView)picView.findViewById(R.id.game_pic);
				TextView name = (TextView)picView.findViewById(R.id.game_name);
				Button clickBtn =   (Button)picView.findViewById(R.id.game_download);
				clickBtn.setVisibility(View.GONE);
				if(i>mGameList.size()-1){
					image.setVisibility(View.INVISIBLE);
					name.setVisibility(View.INVISIBLE);
				}else{
					image.setVisibility(View.VISIBLE);
					name.setVisibility(View.VISIBLE);
					final GameModel model = mGameList.get(i);
					name.setText(model.getName());
					PicassoUtil.loadImageDefaultIcon(this, model.getIcon(), image);
					image.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View arg0) {
							MarketUtil.openSelfH5Game(model,H5GameListActivity.this);;
						}
						
					});
				}
				myH5GameLayout.addView(picView,linearParams);
			}
		}else{
			// A null or empty list hides the tile row, the "more" entry and both divider lines.
			myH5GameLayout.setVisibility(View.GONE);
			moreGameLayout.setVisibility(View.GONE);
			mTopView.findViewById(R.id.h5game_top_line1).setVisibility(View.GONE);
			mTopView.findViewById(R.id.h5game_top_line2).setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This case casts a tag stored on the view under its own hashCode to a GameModel. The
		// tiles built in setMyH5Layout use their own click listeners instead.
		case R.id.game_pic:
			final GameModel model = (GameModel) v
					.getTag(v.hashCode());
			MarketUtil.openSelfH5Game(model,H5GameListActivity.this);;
			break;
		case R.id.h5game_more_layout:
			startActivity(new Intent(this, MyGameActivity.class));
			break;
		// Any other view that routes its clicks here reloads the list from page 1.
		default:
			initData();
			break;
		}
	}
	
	/**
	 * A single callback class serves all three account actions and branches on actionId. Each
	 * stage starts the next request with a fresh instance.
	 */
	class ApiCallback extends StringCallback {

		@Override
		public void onError(Call call, Exception e, int actionId, Map<String, String> params) {
		}

		@Override
		public void onResponse(final String response, int actionId, Map<String, String> params) {
			if (actionId == 1001) {
				try {
					JSONObject obj = new JSONObject(response);
					// Each field is saved only when present. If parsing fails, the trace is
					// printed and the next request is still sent.
					if (obj.has("userid")) {
						SharePreferencesUtil.getInstance().saveUserId(obj.getString("userid"));
					}
					if (obj.has("create_time")) {
						SharePreferencesUtil.getInstance().saveUserCreateTime(obj.getString("create_time"));
					}
					if (obj.has("new")) {
						SharePreferencesUtil.getInstance().saveUserType(obj.getInt("new"));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A stored token selects action 2002; without one, action 2001 is sent instead.
				if(SharePreferencesUtil.getInstance().getUserToken()!=null){
					OkHttpUtils.get().tag(HTTPTAG).actionId(2002)
					.build().execute(new ApiCallback());
				}else{
					OkHttpUtils.get().tag(HTTPTAG).actionId(2001)
					.build().execute(new ApiCallback());
				}
			}
		
			if (actionId == 2002) {
				AccountResult accountResult = JsonParser.getInstance().convertJsonToObj(response,
						AccountResult.class);
				if (accountResult.getStatus() == 200) {//登陆成功
							SharePreferencesUtil.getInstance().saveUserName(accountResult.getData().getUser_name());
							SharePreferencesUtil.getInstance().saveUserToken(accountResult.getData().getUser_token());
							SharePreferencesUtil.getInstance().saveUserSid(accountResult.getData().getSid());
							SharePreferencesUtil.getInstance().saveUserStatus(accountResult.getData().getState());
							SharePreferencesUtil.getInstance().saveH5UserId(accountResult.getData().getUid());
							SharePreferencesUtil.getInstance().saveUserNick(accountResult.getData().getNick_name());

					
						}

			}
			if (actionId == 2001) {
				AccountResult accountResult = JsonParser.getInstance().convertJsonToObj(response,
						AccountResult.class);
				if (accountResult.getStatus() == 200) {//登陆成功
							SharePreferencesUtil.getInstance().saveUserName(accountResult.getData().getUser_name());
							SharePreferencesUtil.getInstance().saveUserToken(accountResult.getData().getUser_token());
							SharePreferencesUtil.getInstance().saveUserSid(accountResult.getData().getSid());
							SharePreferencesUtil.getInstance().saveUserStatus(accountResult.getData().getState());
							SharePreferencesUtil.getInstance().saveH5UserId(accountResult.getData().getUid());
							SharePreferencesUtil.getInstance().saveUserNick(accountResult.getData().getNick_name());
							// State 99 also sets the logged-out flag in preferences.
							if(accountResult.getData().getState()== 99){//退登无效登录
								SharePreferencesUtil.getInstance().saveIsLoginOut(true);
								
							} 

					
						}

			}
		}
	}
	@Override
	public void onLastItemVisible() {
		// Called when the last list row becomes visible. A nextpage value of 0 or any other value
		// stops further loading.
		if (haveNextPage == 1) {
			initNextPage();
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the header view, so it is ignored. For position 3, item 2 is opened and
		// the event "h5game_list_3" is logged.
		if(position>0){
			MobclickAgent.onEvent(
					MarketApp.getContext(), "h5game_list_"+(position));
			GameModel model = (GameModel) gameAdapter.getItem(position - 1);
			// Types 1 to 3 open the game directly, type 4 opens an album keyed by gameid, and any
			// other value opens the game's details page.
			if (model.getIsh5game() == 1 || model.getIsh5game() == 2 || model.getIsh5game() == 3) {
				MarketUtil.openSelfH5Game(model,H5GameListActivity.this);;
			} else if (model.getIsh5game() == 4) {
				Intent intent = new Intent(this, AlbumsActivity.class);
				intent.putExtra("albumsId", model.getGameid());
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, GameInfoActivity.class);
				intent.putExtra("gameModel", model);
				startActivity(intent);
			}
		}
			
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending requests are cancelled, so their callbacks do not reach views of the destroyed
		// activity.
		OkHttpUtils.getInstance().cancelTag(HTTPTAG);
	}
}
