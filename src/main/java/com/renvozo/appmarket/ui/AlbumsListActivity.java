/*
 * Lists albums (special_type 1, action 1217) page by page, using an inner adapter that reads the
 * gameList field directly. initData(page) sends each request; APICallBack replaces gameList for
 * page 1, appends a page that is one past pageNum, and stores haveNextPage, which decides whether
 * onLastItemVisible asks for more. A tap opens AlbumsActivity for the chosen album, and both
 * onNewIntent and a pull-down reload page 1. Pending requests share HTTPTAG and are cancelled in
 * onDestroy.
 */
package com.renvozo.appmarket.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.GenericsCallback;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.ui.BaseFrameActivity;
import com.renvozo.appmarket.framework.util.StringUtil;
import com.renvozo.appmarket.framework.view.ptr.PtrClassicFrameLayoutForListView;
import com.renvozo.appmarket.framework.view.ptr.PtrDefaultHandler2;
import com.renvozo.appmarket.framework.view.ptr.PtrFrameLayout;
import com.renvozo.appmarket.logic.PicassoUtil;
import com.renvozo.appmarket.model.AlbumsInfo;
import com.renvozo.appmarket.model.AlbumsListResult;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 专区列表
 *
 */
public class AlbumsListActivity extends BaseFrameActivity implements AdapterView.OnItemClickListener, PtrClassicFrameLayoutForListView.OnLastItemVisibleListener {
	public static final String HTTPTAG = "AlbumsListActivity";
	PtrClassicFrameLayoutForListView pfListView;
	ListView listView;
	MyAdapter gameAdapter;

	/**
	 * The activity itself, used by MyAdapter to inflate rows and load images.
	 */
	private Context mContext;

	private List<AlbumsInfo> gameList;
	/**
	 * Last page merged into gameList; only the callback advances it, so a failed request does not
	 * skip a page.
	 */
	private int pageNum;
	private int haveNextPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_albums_list);
		mContext = this;
		initView();
		pageNum = 1;
		initData(pageNum);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Re-delivering the activity reloads from page 1 instead of keeping the old list.
		pageNum = 1;
		initData(pageNum);
		super.onNewIntent(intent);
	}

	/**
	 * The parameter shadows the field; this only sends the request and leaves the field to the
	 * callback.
	 */
	private void initData(int pageNum) {
		OkHttpUtils.get().tag(HTTPTAG).addParams("special_type", "1").addParams("pageindex", "" + pageNum).actionId(1217).build()
				.execute(new APICallBack());
	}

	/**
	 * MyAdapter reads the gameList field itself, so once the field is replaced or appended, a
	 * notifyDataSetChanged is enough.
	 */
	private void setAdapter(List<AlbumsInfo> list) {
		if (gameAdapter == null) {
			gameAdapter = new MyAdapter();
			listView.setAdapter(gameAdapter);
		} else {
			gameAdapter.notifyDataSetChanged();
		}
	}

	private void initView() {
		setTitleLabel(R.string.albums_list);
		setLButton(null, R.drawable.nav_back_selector);
		pfListView = (PtrClassicFrameLayoutForListView) findViewById(R.id.head_frame);
		listView = (ListView) findViewById(R.id.listView);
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
				// Page 1 replaces gameList in the callback.
				pageNum = 1;
				initData(pageNum);
			}
		});

		pfListView.setOnLastItemVisibleListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent it = new Intent(AlbumsListActivity.this, AlbumsActivity.class);
		// There is no header here, so the position indexes gameList directly; the id is passed as
		// a string because AlbumsActivity reads "albumsId" with getStringExtra.
		it.putExtra("albumsId", String.valueOf(gameList.get(position).id));
		startActivity(it);
	}

	@Override
	public void onLastItemVisible() {
		// haveNextPage is 0 until a successful reply, so nothing is requested before then.
		if (haveNextPage == 1) {
			initData(pageNum + 1);
		}
	}

	class APICallBack extends GenericsCallback<AlbumsListResult> {

		@Override
		public void onError(Call call, Exception e, int actionId, Map<String, String> params) {
			if (pfListView.isRefreshing()) {
				pfListView.refreshComplete();
			}
			showToast(getString(R.string.request_faild));
		}

		@Override
		public void onResponse(AlbumsListResult response, int actionId, Map<String, String> params) {
			if (pfListView.isRefreshing()) {
				pfListView.refreshComplete();
			}

			if (response.status == 200) {
				haveNextPage = response.nextpage;
				if (haveNextPage == 0) {
					pfListView.setMode(PtrFrameLayout.Mode.BOTH);
				}
				int reqestPage = Integer.valueOf(params.get("pageindex"));
				if (reqestPage == 1) {
					gameList = response.special_list;
				} else if (pageNum == reqestPage - 1) {
					pageNum = reqestPage;
					gameList.addAll(response.special_list);
				}
				setAdapter(gameList);
			} else {
				showToast(response.message);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		OkHttpUtils.getInstance().cancelTag(HTTPTAG);
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reports zero rows while gameList is still null, so the adapter can be attached
			// before any data exists.
			return (gameList != null && gameList.size() > 0) ? gameList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return gameList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				// A new row is inflated and its views are looked up only when no recycled view is
				// offered; otherwise the holder stored in the tag is reused.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.albums_list_item, null);
				holder = new ViewHolder();
				holder.activityLayout = (LinearLayout) convertView.findViewById(R.id.gameranking_activity_item_layout);
				holder.activityDesTxt = (TextView) convertView.findViewById(R.id.gameranking_activity_item_des);
				holder.activityImg = (ImageView) convertView.findViewById(R.id.gameranking_activity_item_icon);
				holder.activityTagTxt = (TextView) convertView.findViewById(R.id.gameranking_activity_item_tag);
				holder.actvitiyTitleTxt = (TextView) convertView.findViewById(R.id.gameranking_activity_item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			AlbumsInfo game = gameList.get(position);
			holder.actvitiyTitleTxt.setText(game.ad_name);
			holder.activityTagTxt.setText(R.string.list_albums);
			PicassoUtil.loadImage(mContext.getApplicationContext(), game.img_url, holder.activityImg, R.drawable.defalt_albums);
			// Shows special_intro, falling back to ad_intro when StringUtil.isNullOrEmpty is true
			// for special_intro.
			holder.activityDesTxt.setText(StringUtil.isNullOrEmpty(game.special_intro) ? game.ad_intro : game.special_intro);
			return convertView;
		}

		/**
		 * Kept in each row's tag so recycled rows skip the findViewById lookups.
		 */
		class ViewHolder {
			LinearLayout activityLayout;
			TextView activityDesTxt;
			TextView activityTagTxt;
			TextView actvitiyTitleTxt;
			ImageView activityImg;
		}
	}
}
