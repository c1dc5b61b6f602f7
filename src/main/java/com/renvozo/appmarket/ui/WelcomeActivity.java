/*
 * Runs the launch screen. It starts analytics and push services, and when online it requests a
 * user record, then an account login or refresh and a promoted game list. Meanwhile a Handler
 * countdown decides when to move on to MainActivity. The size of the returned list picks the
 * screen: one game shows a tappable full image with a countdown, four games show a grid where the
 * user picks games to download, and any other size goes straight to MainActivity. selectGameList
 * is shared by the grid adapter, the checkboxes, item taps and the total text, and most exits call
 * clearMessage first so queued countdown steps stop firing.
 */
package com.renvozo.appmarket.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.okhttp.StringCallback;
import com.renvozo.appmarket.framework.ui.BaseFrameActivity;
import com.renvozo.appmarket.framework.util.FileUtil;
import com.renvozo.appmarket.framework.util.JsonParser;
import com.renvozo.appmarket.framework.util.MarketUtil;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.framework.util.StringUtil;
import com.renvozo.appmarket.logic.GetuiIntentService;
import com.renvozo.appmarket.logic.GetuiPushService;
import com.renvozo.appmarket.logic.JPushReceiver;
import com.renvozo.appmarket.logic.PicassoUtil;
import com.renvozo.appmarket.model.AccountResult;
import com.renvozo.appmarket.model.DotList;
import com.renvozo.appmarket.model.GameModel;
import com.renvozo.appmarket.model.SearchGameListResult;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for grid item taps, for every grid checkbox and the select-all box, and for the image,
 * try and skip clicks, so each handler below dispatches on the view id or the item position.
 */
public class WelcomeActivity extends BaseFrameActivity implements AdapterView.OnItemClickListener,
		CompoundButton.OnCheckedChangeListener, View.OnClickListener{

	/**
	 * Every request is tagged with this value so onDestroy can cancel them together.
	 */
	private String TAG = WelcomeActivity.class.getSimpleName();
	
	private gridViewAdapter adapter;
	private GridView mGridView;
	private TextView mFourTotalText;
	private Button  mFourStepBtn;
	
	private ImageView mOneImageView;
	private ImageView skipBtn;
	
	private CheckBox mAllSelectCheckBox;
	
	private TextView countTextView;
	
	/**
	 * Keyed by game id, so picking the same game twice keeps one entry; its size is the count
	 * shown to the user, and the select-all box is checked only when it holds 4.
	 */
	private HashMap<String, GameModel> selectGameList = new HashMap<String, GameModel>();
	
	/**
	 * Stays null until request 1039 returns a non-empty list; message 4 in the Handler reads null
	 * as "no list arrived in time".
	 */
	private List<GameModel> gamelist;
	private DotList dotList;
	
	private LinearLayout mFourGameLayout;
	private LinearLayout mOneGameLayout;
	
	/**
	 * Two decimals with at least one integer digit, e.g. 0 becomes "0.00" and 1234.5 becomes
	 * "1234.50".
	 */
	private DecimalFormat    fnum = new DecimalFormat("##0.00");  
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_layout);
		
		//开屏页
		MobclickAgent.onEvent(MarketApp.getContext(), "startpage_1");
        MobclickAgent.openActivityDurationTrack(false);
		
		JPushReceiver.jPushSetTag(this);
		
		PushManager.getInstance().initialize(getApplicationContext(), GetuiPushService.class);
		PushManager.getInstance().registerPushIntentService(getApplicationContext(), GetuiIntentService.class);
		
		// initData shows, hides and fills these views, so they must be looked up first.
		initView();
		initData();
	}
	
	private void initData() {
		if(FileUtil.isConnect()){
			// Message 4 starts a countdown of 4, 3, 2, 1, 0 one second apart, so MainActivity
			// opens about five seconds in; if gamelist is still null when 4 fires, it leaves at
			// once instead.
			myHandler.sendEmptyMessageDelayed(4, 1000);
			countTextView.setVisibility(View.GONE);
			skipBtn.setVisibility(View.GONE);
    		
    		// The 1001 response starts the account request and the game list request, so
    		// everything the screen shows hangs off this call.
    		OkHttpUtils.get().tag(TAG).actionId(1001).build().execute(new ApiCallback());
		}else{
			// Offline, message 2 counts 2, 1, 0, so MainActivity opens about three seconds in
			// while the default image is shown and the counter stays hidden.
			myHandler.sendEmptyMessageDelayed(2, 1000);

			mOneGameLayout.setVisibility(View.VISIBLE);
			mFourGameLayout.setVisibility(View.GONE);
			
			mOneImageView.setImageResource(R.drawable.welcome_default);
			
			countTextView.setVisibility(View.GONE);
			skipBtn.setVisibility(View.GONE);
		}
	}

	private void initView() {
		countTextView = (TextView)findViewById(R.id.welcome_all_count_textview);
		skipBtn = (ImageView) findViewById(R.id.welcome_all_close_btn);
		skipBtn.setOnClickListener(this);
		
		mGridView = (GridView)findViewById(R.id.welcome_four_girdview);
		mGridView.setOnItemClickListener(this);
		mFourTotalText = (TextView)findViewById(R.id.welcome_four_alreadselect_text);
		mFourStepBtn = (Button)findViewById(R.id.welcom_four_tryBtn);
		mFourStepBtn.setOnClickListener(this);
		
		mOneImageView = (ImageView) findViewById(R.id.welcome_one_image);
		mOneImageView.setOnClickListener(this);
		
		mOneGameLayout = (LinearLayout)findViewById(R.id.welcom_onegame_layout);
		mFourGameLayout = (LinearLayout)findViewById(R.id.welcom_fourgame_layout);
		mAllSelectCheckBox = (CheckBox)findViewById(R.id.welcome_four_selectall_checkbox);
		mAllSelectCheckBox.setOnCheckedChangeListener(this);
	}
	
	
	/**
	 * Chooses the layout from the list size: 1 shows the image, 4 shows the grid, and 0 or any
	 * other size such as 2 or 3 skips straight to MainActivity.
	 */
	private void setView(){
		if(gamelist == null || gamelist.size() == 0){
			clearMessage();
    		startActivity(new Intent(this, MainActivity.class).putExtra("dotlist", dotList));
			finish();
		}else if(gamelist.size() == 1){
			mOneGameLayout.setVisibility(View.VISIBLE);
			mFourGameLayout.setVisibility(View.GONE);
			
			countTextView.setVisibility(View.VISIBLE);
			skipBtn.setVisibility(View.VISIBLE);
			
			GameModel gameModel = gamelist.get(0);
    		PicassoUtil.loadImage(this, gameModel.getImg(), mOneImageView, R.drawable.welcome_default);
    		
		}else if(gamelist.size() == 4){
			mOneGameLayout.setVisibility(View.GONE);
			mFourGameLayout.setVisibility(View.VISIBLE);
			
			for(GameModel element : gamelist){
				selectGameList.put(element.getGameid(), element);
			}
			clearMessage();
			setTotalText();
			setAdapter();
		}else{
			clearMessage();
    		startActivity(new Intent(this, MainActivity.class).putExtra("dotlist", dotList));
			finish();
		}
	}
	
	private void setAdapter(){
		// The adapter is created once and bound to the grid; later calls only ask it to redraw
		// from gamelist and selectGameList.
		if(adapter == null){
			adapter = new gridViewAdapter();
			mGridView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Syncs the select-all box and writes the "selected" line from the count and summed sizes of
	 * the chosen games.
	 */
	private void setTotalText(){
		int number = selectGameList.size();
		// setChecked fires onCheckedChanged whenever the state changes, which is why the unchecked
		// branch there only clears the map when all 4 are still selected.
		if(number == 4){
			mAllSelectCheckBox.setChecked(true);
		}else{
			mAllSelectCheckBox.setChecked(false);
		}
		
		float totalSize = 0;
		Iterator<Map.Entry<String, GameModel>> iter = selectGameList.entrySet().iterator();  
		while(iter.hasNext()){
			Map.Entry<String, GameModel> entry = iter.next();
			GameModel val = entry.getValue();
			String sizeString = val.getSize();
			// Each size must be a number followed by a two-character unit, e.g. "12.5MB" becomes
			// 12.5.
			float size = Float.parseFloat(sizeString.substring(0, sizeString.length()-2));
			totalSize = totalSize + size;
		}
		// e.g. sizes 12.5 and 3.25 add up to 15.75, which is shown in the highlight colour inside
		// the formatted resource string.
		String totalString = fnum.format(totalSize);
		totalString = "<font color='#ff367b'>" + totalString + "</font>";
		String showString = String.format(getString(R.string.welcome_already_select), number , totalString);
		mFourTotalText.setText(Html.fromHtml(showString));
	}

	/**
	 * Toggles the tapped game in or out of the selection by its position in gamelist, then redraws
	 * the total and the grid.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		GameModel model = gamelist.get(arg2);
		if(selectGameList.containsKey(model.getGameid())){
			selectGameList.remove(model.getGameid());
		}else{
			selectGameList.put(model.getGameid(), model);
		}
		
		setTotalText();
		setAdapter();
		
		// 停留4S 进入
		myHandler.removeMessages(10);
		myHandler.sendEmptyMessageDelayed(10, 4000);
	}
	
	
	/**
	 * Runs both for user taps and for setChecked calls made by setTotalText and getView, and each
	 * call restarts the four-second timer.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// 停留4S 进入
		myHandler.removeMessages(10);
		myHandler.sendEmptyMessageDelayed(10, 4000);
		
		if(buttonView.getId() == R.id.welcome_four_selectall_checkbox){
			if(isChecked){
				for(GameModel element : gamelist){
					selectGameList.put(element.getGameid(), element);
				}
				setAdapter();
			}else{
				// Unchecking a single game makes setTotalText uncheck this box; without this check
				// that would also clear every other selection.
				if(selectGameList.size() == 4){
					selectGameList.clear();
					setAdapter();
				}
			}
		}else{
			// getView puts the row's game on the checkbox as its tag.
			GameModel model = (GameModel) buttonView.getTag();
			if(isChecked){
				LinearLayout pare = (LinearLayout) buttonView.getParent();
				((TextView) pare.findViewById(R.id.welcome_gridview_gameName)).setTextColor(getResources().getColor(R.color.welcom_checkbox_select));
				selectGameList.put(model.getGameid(), model);
			}else{
				if(selectGameList.containsKey(model.getGameid())){
					selectGameList.remove(model.getGameid());
				}
				LinearLayout pare = (LinearLayout) buttonView.getParent();
				((TextView) pare.findViewById(R.id.welcome_gridview_gameName)).setTextColor(getResources().getColor(R.color.welcom_checkbox_nomal));
			}
		}
		setTotalText();
	}

	@Override
	public void onClick(View v) {
		// The image, the try button and the skip button each leave this screen, so each branch
		// clears the queued messages first.
		switch (v.getId()) {
		case R.id.welcome_one_image:
		case R.id.welcom_one_download:
			MobclickAgent.onEvent(MarketApp.getContext(),"startpage_3");
			
			clearMessage();
			// Stops a second tap from launching the target again before finish takes effect.
			mOneImageView.setClickable(false);
			mOneImageView.setEnabled(false);
			// gamelist is null when offline or when the list request failed, and the default image
			// is still clickable then.
			if(gamelist == null){
	    		startActivity(new Intent(this, MainActivity.class).putExtra("dotlist", dotList));
	    	}else{
	    		GameModel model = gamelist.get(0);
	    		// ish5game values 1 to 3 open the game in the app's own H5 view, 4 opens an album
	    		// by the game's id, and any other value is treated as a downloadable package.
	    		if(model.getIsh5game() == 1 || model.getIsh5game() == 2 || model.getIsh5game() == 3){
	    			
	    			if(model.getIsh5game() == 1){
		    			MobclickAgent.onEvent(MarketApp.getContext(),"startpage_H5");
		    		}else{
		    			MobclickAgent.onEvent(MarketApp.getContext(),"startpage_activity");
		    		}
	    			
	    			MarketUtil.openSelfH5Game(model, this);
	    		}else if(model.getIsh5game() == 4){
	    			
	    			MobclickAgent.onEvent(MarketApp.getContext(), "startpage_project");
	    			Intent intent = new Intent(this, AlbumsActivity.class);
	    			intent.putExtra("albumsId", model.getGameid());
	    			startActivity(intent);
	    		}else{
	    			MobclickAgent.onEvent(MarketApp.getContext(),"startpage_apk");
	    			// MainActivity gets the chosen model and gameTag 100 along with it.
	    			Intent intent = new Intent(this,MainActivity.class);
		        	intent.putExtra("gameModel",model);
		        	intent.putExtra("gameTag", 100);
		        	startActivity(intent);
		        	
		        	// A game in any progress state or marked needUpdate, loading or loadPause has
		        	// its download resumed; all other states do nothing here, and startDownload
		        	// below runs in every case.
		        	switch (MarketApp.downloadManger.getGameStatus(model.getUrlscheme(), model.getVer(), model.getDownloadurl())) {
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
							MarketApp.downloadManger.resumeDownload(model.getDownloadurl());
							break;
						case needUpdate:
						case loading:
						case loadPause:
							MarketApp.downloadManger.resumeDownload(model.getDownloadurl());
							break;
						default:
							break;
					}
		        	
		        	// This path passes 1 as the last argument, while the grid's try button passes
		        	// 0.
		        	MarketApp.downloadManger.startDownload(model.getDownloadurl(),
							model.getName(), model.getIcon(),
							model.getUrlscheme(), model.getVer(),
							model.getGameid(), this,model.getShowlist_id(),1);
	    		}
	    	}
			
			finish();
			break;
		// Opens MainActivity and then starts a download for each selected game; with nothing
		// selected it only opens MainActivity. HashMap order is not fixed, so the downloads may
		// start in any order.
		case R.id.welcom_four_tryBtn:
			clearMessage();
			startActivity(new Intent(this, MainActivity.class).putExtra("dotlist", dotList));
			if(selectGameList.size() > 0){
				Iterator<Map.Entry<String, GameModel>> iter = selectGameList.entrySet().iterator();  
				while(iter.hasNext()){
					Map.Entry<String, GameModel> entry = iter.next();
					GameModel model = entry.getValue();
					MarketApp.downloadManger.startDownload(model.getDownloadurl(),
							model.getName(), model.getIcon(),
							model.getUrlscheme(), model.getVer(),
							model.getGameid(), this,model.getShowlist_id(),0);
				}
			}
			finish();
			break;
		case R.id.welcome_all_close_btn:
			
			MobclickAgent.onEvent(MarketApp.getContext(),"startpage_2");
			clearMessage();
			startActivity(new Intent(this, MainActivity.class).putExtra("dotlist", dotList));
			finish();
			break;
			
		default:
			break;
		}
	}
	
	
	/**
	 * Reads gamelist and selectGameList straight from the activity, so any change to either needs
	 * setAdapter to redraw.
	 */
	public class gridViewAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			// Returns 0 for a null or empty list, so the grid stays blank before setView fills
			// gamelist.
			return gamelist == null || gamelist.size() == 0 ? 0 : gamelist.size();
		}

		@Override
		public Object getItem(int position) {
			return gamelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the row view and its holder when given one, and fills it from the game at this
		 * position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			final GameModel game = gamelist.get(position);
			
			ViewHolder viewHolder;
			if(convertView == null){
				
				convertView = LayoutInflater.from(WelcomeActivity.this).inflate(R.layout.welcome_gridview_item, null);
				
				viewHolder = new ViewHolder();
				viewHolder.gameImage = (ImageView) convertView.findViewById(R.id.welcome_gridview_image);
				viewHolder.gameDes = (TextView)convertView.findViewById(R.id.welcome_gridview_des);
				viewHolder.gameName = (TextView)convertView.findViewById(R.id.welcome_gridview_gameName);
				viewHolder.gameSelect = (CheckBox)convertView.findViewById(R.id.welcome_gridview_checkbox);
				viewHolder.bottomeImage = (ImageView) convertView.findViewById(R.id.welcome_gridview_bottom_line);
				viewHolder.rightView = (TextView) convertView.findViewById(R.id.welcome_gridview_right_line);
				
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Shows the intro, or the description when the intro is null or empty.
			viewHolder.gameDes.setText(StringUtil.isNullOrEmpty(game.getIntro()) ? game.getDescription() : game.getIntro());
			viewHolder.gameName.setText(game.getName());
			// The tag is set before the listener and setChecked, so any callback they trigger acts
			// on this row's game rather than the row's previous one.
			viewHolder.gameSelect.setTag(game);
			PicassoUtil.loadImage(WelcomeActivity.this, game.getIcon(), viewHolder.gameImage, R.drawable.welcome_default);
			
			// When setChecked changes a recycled checkbox, onCheckedChanged runs and puts or
			// removes the same game, leaving the map unchanged, but it still restarts the timer
			// and recomputes the total.
			viewHolder.gameSelect.setOnCheckedChangeListener(WelcomeActivity.this);
			if(selectGameList.containsKey(game.getGameid())){
				viewHolder.gameSelect.setChecked(true);
				viewHolder.gameName.setTextColor(getResources().getColor(R.color.welcom_checkbox_select));
			}else{
				viewHolder.gameSelect.setChecked(false);
				viewHolder.gameName.setTextColor(getResources().getColor(R.color.welcom_checkbox_nomal));
			}
		
			// Divider lines by position: 0 gets bottom and right, 1 bottom only, 2 right only, 3
			// and any later position none.
			switch (position) {
			case 0:
				viewHolder.bottomeImage.setVisibility(View.VISIBLE);
				viewHolder.rightView.setVisibility(View.VISIBLE);
				break;
			case 1:
				viewHolder.bottomeImage.setVisibility(View.VISIBLE);
				viewHolder.rightView.setVisibility(View.GONE);
				break;
			case 2:
				viewHolder.bottomeImage.setVisibility(View.GONE);
				viewHolder.rightView.setVisibility(View.VISIBLE);
				break;
			case 3:
				viewHolder.bottomeImage.setVisibility(View.GONE);
				viewHolder.rightView.setVisibility(View.GONE);
				break;
			default:
				viewHolder.bottomeImage.setVisibility(View.GONE);
				viewHolder.rightView.setVisibility(View.GONE);
				break;
			}
			
			return convertView;
		}
		
	}
	
	/**
	 * Holds one row's views on the row through setTag so findViewById runs only when a row is
	 * first inflated.
	 */
	class ViewHolder{
		ImageView gameImage;
		TextView gameName;
		TextView gameDes;
		CheckBox gameSelect;
		ImageView bottomeImage;
		TextView rightView;
	}

	/**
	 * One class serves every request; each call gets a new instance, and onResponse branches on
	 * actionId.
	 */
	class ApiCallback extends StringCallback {

	        /**
	         * Failures are ignored; when the list request fails, gamelist stays null and message 4
	         * sends the user on to MainActivity.
	         */
	        @Override
	        public void onError(Call call, Exception e, int actionId, Map<String, String> params) {

	        }

			@Override
	        public void onResponse(String response, int actionId, Map<String, String> params) {
	        	if(actionId == 1001){
	        		try {
						JSONObject obj = new JSONObject(response);
						// Each field is saved only if present, so a partial reply keeps the older
						// stored values for the missing ones.
						if(obj.has("userid")){
							SharePreferencesUtil.getInstance().saveUserId(obj.getString("userid"));
						}
						
						if(obj.has("create_time")){
							SharePreferencesUtil.getInstance().saveUserCreateTime(obj.getString("create_time"));
						}
						
						if(obj.has("new")){
							SharePreferencesUtil.getInstance().saveUserType(obj.getInt("new"));
						}
						
					} catch (JSONException e) {
						// A malformed body is only logged, and the follow-up requests below are
						// still sent.
						e.printStackTrace();
					}
	        		
	        		// A stored token selects request 2002; without one, request 2001 is sent
	        		// instead.
	        		if(SharePreferencesUtil.getInstance().getUserToken() != null){
	                	OkHttpUtils.get().tag(TAG).actionId(2002).build().execute(new ApiCallback());
	                }else{
	        			OkHttpUtils.get().tag(TAG).actionId(2001).build().execute(new ApiCallback());
	        		}
	        		
	        		// The game list is requested only after 1001 succeeds, and its reply drives
	        		// setView.
	        		OkHttpUtils.get().tag(TAG).actionId(1039).build().execute(new ApiCallback());
	        	}
	        	
	        	if(actionId == 2002){
                	AccountResult accountResult = JsonParser.getInstance().convertJsonToObj(response, AccountResult.class); 
                	// Only a status of 200 overwrites the stored account fields, so a failed
                	// refresh leaves the older values in place.
                	if(accountResult != null && accountResult.getStatus() == 200){
                		
                		SharePreferencesUtil.getInstance().saveUserName(accountResult.getData().getUser_name());
                		SharePreferencesUtil.getInstance().saveUserToken(accountResult.getData().getUser_token());
                		SharePreferencesUtil.getInstance().saveUserSid(accountResult.getData().getSid());
                		SharePreferencesUtil.getInstance().saveUserStatus(accountResult.getData().getState());
                		SharePreferencesUtil.getInstance().saveH5UserId(accountResult.getData().getUid());
                		SharePreferencesUtil.getInstance().saveUserNick(accountResult.getData().getNick_name());
                	}
        		}
                
                if(actionId == 2001){
                	AccountResult accountResult = JsonParser.getInstance().convertJsonToObj(response, AccountResult.class); 
                	if(accountResult != null && accountResult.getStatus() == 200){
                		SharePreferencesUtil.getInstance().saveUserName(accountResult.getData().getUser_name());
                		SharePreferencesUtil.getInstance().saveUserToken(accountResult.getData().getUser_token());
                		SharePreferencesUtil.getInstance().saveUserSid(accountResult.getData().getSid());
                		SharePreferencesUtil.getInstance().saveUserStatus(accountResult.getData().getState());
                		SharePreferencesUtil.getInstance().saveH5UserId(accountResult.getData().getUid());
                		SharePreferencesUtil.getInstance().saveUserNick(accountResult.getData().getNick_name());
                		// A state of 99 also records the user as logged out.
                		if(accountResult.getData().getState() == 99){
                			SharePreferencesUtil.getInstance().saveIsLoginOut(true);
                		}
                	}
        		}
	        
	        	if(actionId == 1039){
					SearchGameListResult searchGameListResult = JsonParser.getInstance().convertJsonToObj(response, SearchGameListResult.class);
	                // A usable list needs status 200 and at least one game; anything else falls
	                // back to the default image and a short countdown.
	                if(searchGameListResult != null && searchGameListResult.getStatus() == 200 && searchGameListResult.getGamelist() != null && searchGameListResult.getGamelist().size() > 0){
	                	gamelist = searchGameListResult.getGamelist();
	        			setView();
					} else {
						// Message 4 from initData may still be queued; with gamelist null it
						// leaves at once when it fires.
						myHandler.sendEmptyMessageDelayed(2, 1000);
						
						mOneGameLayout.setVisibility(View.VISIBLE);
						mFourGameLayout.setVisibility(View.GONE);
						
						mOneImageView.setImageResource(R.drawable.welcome_default);
						mOneImageView.setVisibility(View.VISIBLE);
						
						countTextView.setVisibility(View.GONE);
						skipBtn.setVisibility(View.GONE);
					}
				}
	        }
	 }
	
	/**
	 * Back is consumed on key down and handed to quit, so it never falls through to the default
	 * back handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				super.quit();
				return true;
			default:
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Drops queued countdown steps and cancels in-flight requests so none of them act after the
	 * screen is gone.
	 */
	@Override
	protected void onDestroy() {
		clearMessage();
		OkHttpUtils.getInstance().cancelTag(TAG);
		super.onDestroy();
	}
	
	/**
	 * Message codes: 1 to 5 are countdown steps, 0 opens MainActivity, and any other code, such as
	 * 10 from the grid, opens MainActivity at once.
	 */
	private Handler myHandler = new Handler(){

		@Override
		public void handleMessage(final Message msg) {
			if(msg.what > 0 && msg.what <= 5){
				// Four is the first step of the online countdown, so a null list at that point
				// means nothing came back in time.
				if(msg.what == 4 && gamelist == null){
					clearMessage();
					startActivity(new Intent(WelcomeActivity.this, MainActivity.class).putExtra("dotlist", dotList));
					
					finish();
				}else{
					countTextView.setText(msg.what+"s");
					// Decrements the handled message's own code before sending, e.g. 3 queues 2
					// one second later.
					myHandler.sendEmptyMessageDelayed(--msg.what, 1000);
				}
			}else if( msg.what == 0){
				countTextView.setText(msg.what+"s");
				startActivity(new Intent(WelcomeActivity.this, MainActivity.class).putExtra("dotlist", dotList));
				
				finish();
			}else{
				startActivity(new Intent(WelcomeActivity.this, MainActivity.class).putExtra("dotlist", dotList));
				
				finish();
			}
					
		}
			
	};
	
	/**
	 * Message 0 is removed here too, so a 0 already queued cannot open MainActivity.
	 */
	private void clearMessage(){
		myHandler.removeMessages(0);
		myHandler.removeMessages(1);
		myHandler.removeMessages(2);
		myHandler.removeMessages(3);
		myHandler.removeMessages(4);
		myHandler.removeMessages(5);
		// 10 is the grid's four-second timer, so it is cleared along with the countdown steps.
		myHandler.removeMessages(10);
	}
	
}
