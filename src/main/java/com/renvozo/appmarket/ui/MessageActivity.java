/*
 * Shows a paged list of messages fetched from the server, with pull-to-refresh at the top and a
 * further page requested when the last row becomes visible. initData sends the list request for a
 * given page, and APICallBack merges the returned page into dataList. The paging state is shared
 * through pageNum and haveNextPage, and the callback then shows either the empty placeholder or
 * the adapter. MessageAdapter draws each MessageModel and, for replied messages, opens or closes
 * an answer area whose content is fetched only when needed. Requests carry HTTPTAG so that
 * onDestroy can cancel any still running.
 */
package com.renvozo.appmarket.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.GenericsCallback;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.ui.BaseFrameActivity;
import com.renvozo.appmarket.framework.view.ptr.PtrClassicFrameLayoutForListView;
import com.renvozo.appmarket.framework.view.ptr.PtrDefaultHandler2;
import com.renvozo.appmarket.framework.view.ptr.PtrFrameLayout;
import com.renvozo.appmarket.model.GetMessageContentResult;
import com.renvozo.appmarket.model.GetMessageListResult;
import com.renvozo.appmarket.model.MessageModel;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MessageActivity extends BaseFrameActivity
		implements PtrClassicFrameLayoutForListView.OnLastItemVisibleListener {
	public static final String HTTPTAG = "MessageActivity";
	private PtrClassicFrameLayoutForListView pfListView;
	private ListView mListView;
	MessageAdapter messageAdapter;
	List<MessageModel> dataList;
	LinearLayout no_message_ll;
	/**
	 * Copied from the server's nextpage field; onLastItemVisible asks for another page only when
	 * this equals 1.
	 */
	int haveNextPage;
	/**
	 * Highest page merged into dataList so far; it starts at 1 and moves forward only when the
	 * directly following page arrives.
	 */
	private int pageNum;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		initView();
		pageNum = 1;
		initData(pageNum);
	}

	/**
	 * The parameter hides the field, so the caller picks the page and the field is left unchanged
	 * here; the request sends the fixed pagenum value "7" together with the page as pageindex.
	 */
	private void initData(int pageNum) {
		OkHttpUtils.get().tag(HTTPTAG).addParams("pagenum", "7").addParams("pageindex", pageNum + "")
				.actionId(1113).build().execute(new APICallBack());
	}

	/**
	 * Callback for the list request; both paths first end a running refresh so the pull header
	 * does not stay open.
	 */
	class APICallBack extends GenericsCallback<GetMessageListResult> {

		@Override
		public void onError(Call call, Exception e, int actionId, Map<String, String> paramsMap) {
			if (pfListView.isRefreshing()) {
				pfListView.refreshComplete();
			}
			showToast(getString(R.string.request_faild));
		}

		@Override
		public void onResponse(GetMessageListResult response, int actionId, Map<String, String> paramsMap) {
			if (pfListView.isRefreshing()) {
				pfListView.refreshComplete();
			}
			if (response.status == 200) {
				haveNextPage = response.nextpage;
				// A server nextpage of 0 switches the frame to BOTH; otherwise it keeps the
				// REFRESH mode set in initView.
				if (haveNextPage == 0) {
					pfListView.setMode(PtrFrameLayout.Mode.BOTH);
				}
				// The page is read back from the request parameters rather than from pageNum, so
				// each response is matched to the page it actually asked for.
				int reqestPage = Integer.valueOf(paramsMap.get("pageindex"));
				List<MessageModel> resultList = response.message_list;
				// Page 1 replaces the list, and a later page is appended only if it directly
				// follows pageNum. For example, with pageNum 2 a response for page 3 is appended
				// and pageNum becomes 3, while a second response for page 3 is then ignored.
				if (reqestPage == 1) {
					dataList = resultList;
				} else if (pageNum == reqestPage - 1) {
					pageNum = reqestPage;
					dataList.addAll(resultList);
				}
				// On an empty result the placeholder is shown, and an existing adapter is still
				// notified so the old rows disappear.
				if (dataList == null || dataList.size() == 0) {
					no_message_ll.setVisibility(View.VISIBLE);
					if (messageAdapter != null) {
						messageAdapter.notifyDataSetChanged();
					}
				} else {
					no_message_ll.setVisibility(View.GONE);
					setAdapter();
				}
			} else {
				showToast(response.message);
			}
		}

	}

	/**
	 * Builds and attaches the adapter on the first data; later calls only notify it, since the
	 * adapter reads dataList directly.
	 */
	private void setAdapter() {
		if (messageAdapter == null) {
			messageAdapter = new MessageAdapter();
			mListView.setAdapter(messageAdapter);
		} else {
			messageAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		setTitleLabel(R.string.my_message);
		setLButton(null, R.drawable.nav_back_selector);
		no_message_ll = (LinearLayout) findViewById(R.id.no_message_ll);
		// Tapping the empty placeholder asks for page 1 again.
		no_message_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData(1);
			}
		});
		mListView = (ListView) findViewById(R.id.listview);
		pfListView = (PtrClassicFrameLayoutForListView) findViewById(R.id.rotate_header_list_view_frame);
		pfListView.setOnLastItemVisibleListener(this);
		pfListView.setLastUpdateTimeRelateObject(this);
		pfListView.setMode(PtrFrameLayout.Mode.REFRESH);
		pfListView.setPtrHandler(new PtrDefaultHandler2() {
			@Override
			public void onLoadMoreBegin(PtrFrameLayout frame) {
				// Pull-up only closes its footer after one second; the next page is loaded through
				// onLastItemVisible instead.
				frame.postDelayed(new Runnable() {
					@Override
					public void run() {
						pfListView.refreshComplete();
					}
				}, 1000);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A refresh resets paging to the first page, and that response replaces dataList.
				pageNum = 1;
				initData(pageNum);
			}
		});
		pfListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	/**
	 * Reads the activity's dataList on every call, so replacing or appending to that list and then
	 * notifying is enough to update the rows.
	 */
	class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList != null ? dataList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are looked up once per inflated row and kept in the tag, so recycled rows
			// skip findViewById.
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(MessageActivity.this, R.layout.message_item, null);
				holder.answer_show_button = (ImageView) convertView.findViewById(R.id.answer_show_button);
				holder.wait_answer = (ImageView) convertView.findViewById(R.id.wait_answer);
				holder.message_ask = (TextView) convertView.findViewById(R.id.message_ask);
				holder.dot = (ImageView) convertView.findViewById(R.id.dot);
				holder.message_answer = (TextView) convertView.findViewById(R.id.message_answer);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.answer_linear = (LinearLayout) convertView.findViewById(R.id.answer_linear);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			final MessageModel model = dataList.get(position);
			// The icon is chosen by message_type: 1 and 2 have their own drawables, and any other
			// value gets the notice icon.
			if (model.message_type == 1)
				// 新用户
				holder.answer_show_button.setImageResource(R.drawable.message_new);
			else if (model.message_type == 2)
				// 发邮件，官推
				holder.answer_show_button.setImageResource(R.drawable.message_logo);
			else
				// 留言小喇叭
				holder.answer_show_button.setImageResource(R.drawable.message_notice);
			holder.wait_answer.setImageResource(R.drawable.message_waite_reply);

			holder.message_ask.setText(model.message_title);
			// Each row starts closed and opens only if its model already holds content, because a
			// recycled view keeps the previous row's state.
			holder.answer_linear.setVisibility(View.GONE);
			holder.message_ask.setSingleLine(true);
			if (!TextUtils.isEmpty(model.messageContent)) {
				// Html.fromHtml turns the markup into text. The replaceAll chain then removes any
				// paragraph or break tags still present as literal text, and closing tags become
				// newlines.
				String html = Html.fromHtml(model.messageContent).toString();
				String tmpString = html.replaceAll("<p>", "").replaceAll("</p>", "\n").replaceAll("<br >", "")
						.replaceAll("</br >", "\n").replaceAll("<br>", "").replaceAll("</br>", "\n");

				holder.message_answer.setText(tmpString);
				holder.answer_linear.setVisibility(View.VISIBLE);
				holder.message_ask.setSingleLine(false);
			}

			holder.time.setText(model.time);
			final View dotView = holder.dot;
			// 设置提问点击事件
			holder.answer_show_button.setOnClickListener(null);
			// Listeners are cleared before binding, so a recycled row never keeps an earlier
			// message's click handler; only replied messages (is_reply 2) get a new one.
			convertView.setOnClickListener(null);
			if (model.is_reply == 2) {
				holder.wait_answer.setImageResource(R.drawable.message_reply);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A click first clears messageContent in every model, so after the next
						// redraw at most one message is open.
						for (int i = 0; i < dataList.size(); i++) {
							dataList.get(i).messageContent = null;
						}
						// If this row is open it is closed directly on the view. Otherwise the dot
						// is hidden, the model is marked read (is_read 2) and its content is
						// requested.
						if (v.findViewById(R.id.answer_linear).getVisibility() == View.VISIBLE) {
							v.findViewById(R.id.answer_linear).setVisibility(View.GONE);
							((TextView) v.findViewById(R.id.message_ask)).setSingleLine(true);
						} else {
							dotView.setVisibility(View.INVISIBLE);
							model.is_read = 2;
							OkHttpUtils.get().tag(HTTPTAG).addParams("message_id", model.message_id + "")
									.actionId(1114).build()
									.execute(new GenericsCallback<GetMessageContentResult>() {
										@Override
										public void onError(Call call, Exception e, int actionId,
												Map<String, String> paramsMap) {

										}

										@Override
										public void onResponse(GetMessageContentResult response, int actionId,
												Map<String, String> paramsMap) {
											if (response.status == 200) {
												// Storing the content and notifying redraws the
												// list, and getView then opens the row whose model
												// has content.
												model.messageContent = response.message_content;
												notifyDataSetChanged();
											}
										}
									});
						}
					}
				});
			}
			holder.dot.setVisibility(View.INVISIBLE);
			// The dot marks replied but unread messages: it is visible only when is_reply is 2 and
			// is_read is 1.
			if (model.is_reply == 2 && model.is_read == 1) {
				holder.dot.setVisibility(View.VISIBLE);
			} else {
				holder.dot.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		class Holder {
			ImageView answer_show_button;

			ImageView wait_answer;

			ImageView dot;

			TextView message_ask;

			TextView message_answer;

			TextView time;

			LinearLayout answer_linear;

		}

	}

	@Override
	public void onLastItemVisible() {
		// The request asks for pageNum + 1, and pageNum only moves forward when that page comes
		// back in APICallBack.
		if (haveNextPage == 1) {
			initData(pageNum + 1);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels list and content requests still in flight so their callbacks do not reach this
		// activity's views after it is destroyed.
		OkHttpUtils.getInstance().cancelTag(HTTPTAG);
	}

}
