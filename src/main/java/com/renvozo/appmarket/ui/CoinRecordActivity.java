/*
 * Shows the user's coin transactions as a vertical timeline, with the total balance above it.
 * initData sends one GET with actionId 2006 and parses the reply by hand: status must be 200, and
 * the "data" string is converted into CoinRecordResult. Its stream list is stored in coinList,
 * which the inner CoinAdapter reads directly to build rows. Tapping the earn text opens
 * CoinTaskActivity for a result, and a positive result code is passed back to this screen's caller
 * before it closes.
 */
package com.renvozo.appmarket.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.okhttp.StringCallback;
import com.renvozo.appmarket.framework.ui.BaseActivity;
import com.renvozo.appmarket.framework.util.JsonParser;
import com.renvozo.appmarket.framework.view.ptr.PtrClassicFrameLayoutForListView;
import com.renvozo.appmarket.framework.view.ptr.PtrDefaultHandler2;
import com.renvozo.appmarket.framework.view.ptr.PtrFrameLayout;
import com.renvozo.appmarket.model.CoinRecordModel;
import com.renvozo.appmarket.model.CoinRecordResult;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 金币记录Activity
 */
public class CoinRecordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tag for the record request so onDestroy can cancel it.
     */
    public static final String HTTPTAG = "CoinRecordActivity";
    PtrClassicFrameLayoutForListView pfListView;
    ListView listView;
    private TextView totalCoin, earnText;

    /**
     * Shared between the response handler and CoinAdapter; it stays null until the first
     * successful reply, and the adapter reports 0 rows until then.
     */
    private List<CoinRecordModel> coinList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coin_record_layout);
        initView();
        initData();
    }

    private void initView() {
        setTitleLabel(R.string.coin_record_title);
        setLButton(null, R.drawable.nav_back_selector);
        listView = (ListView) findViewById(R.id.plv_online_item);
        pfListView = (PtrClassicFrameLayoutForListView) findViewById(R.id.rotate_header_list_view_frame);
        pfListView.setLastUpdateTimeRelateObject(this);
        // Mode NONE leaves both pull gestures off; the handler below is still attached, and its
        // refresh path would reload through initData.
        pfListView.setMode(PtrFrameLayout.Mode.NONE);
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
        totalCoin = (TextView) findViewById(R.id.coin_record_total);
        earnText = (TextView) findViewById(R.id.coin_record_earn);
        earnText.setOnClickListener(this);
    }

    private void initData() {
        // The request sends no parameters and takes the reply as a raw String so the JSON envelope
        // can be read field by field.
        OkHttpUtils.get().tag(HTTPTAG).actionId(2006).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int actionId, Map<String, String> params) {

            }

            @Override
            public void onResponse(String response, int actionId, Map params) {
                try {

                    JSONObject json = new JSONObject(response);
                    // getInt and getString throw if a key is missing; the catch below then leaves
                    // the screen unchanged. Reading "msg" without using its value still requires
                    // that key to be present.
                    int status = json.getInt("status");
                    json.getString("msg");
                    if (status == 200) {
                        // The "data" value is read as a JSON string and mapped onto
                        // CoinRecordResult by JsonParser.
                        CoinRecordResult coinResult = JsonParser.getInstance().convertJsonToObj(
                                json.getString("data"), CoinRecordResult.class);
                        coinList = coinResult.getStreamList();
                        // A new adapter is set on each successful load instead of notifying an
                        // existing one.
                        listView.setAdapter(new CoinAdapter());
                        totalCoin.setText(coinResult.getUser_gold());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Caches a row's child views; it is stored in the row's tag so recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        ImageView upLine, downLine;
        TextView coinText, dateText, detailText;
    }

    public class CoinAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list and an empty list both give 0 rows.
            if (coinList == null || coinList.size() == 0) {
                return 0;
            } else {
                return coinList.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return coinList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row layout is inflated only when no recycled view is passed in; otherwise the
            // holder is taken back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(CoinRecordActivity.this).inflate(R.layout.coin_record_listview_item, null);
                holder = new ViewHolder();
                holder.upLine = (ImageView) convertView.findViewById(R.id.coin_record_listview_item_upline);
                holder.downLine = (ImageView) convertView.findViewById(R.id.coin_record_listview_item_downline);
                holder.coinText = (TextView) convertView.findViewById(R.id.coin_record_listview_item_coin);
                holder.dateText = (TextView) convertView.findViewById(R.id.coin_record_listview_item_date);
                holder.detailText = (TextView) convertView.findViewById(R.id.coin_record_listview_item_detail);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Timeline connectors: the first row hides its upper line, the last hides its lower
            // one, and middle rows show both. With 3 rows, row 0 hides the upper line, row 2 hides
            // the lower one and row 1 shows both. A single row matches the first branch, so its
            // lower line stays visible.
            if (position == 0) {
                holder.upLine.setVisibility(View.INVISIBLE);
                holder.downLine.setVisibility(View.VISIBLE);
            } else if (position == coinList.size() - 1) {
                holder.upLine.setVisibility(View.VISIBLE);
                holder.downLine.setVisibility(View.INVISIBLE);
            } else {
                holder.upLine.setVisibility(View.VISIBLE);
                holder.downLine.setVisibility(View.VISIBLE);
            }
            CoinRecordModel coinRecordModel = coinList.get(position);
            // Stream type 1 counts as a credit, shown with "+" and the title_bg colour; every
            // other type counts as a debit, shown with "-" and the coin_record_cut colour.
            if (coinRecordModel.getStream_type() == 1) {
                // 添加金币
                holder.coinText.setText("+" + coinRecordModel.getGold());
                holder.coinText.setTextColor(CoinRecordActivity.this.getResources().getColor(R.color.title_bg));
            } else {
                holder.coinText.setText("-" + coinRecordModel.getGold());
                holder.coinText.setTextColor(CoinRecordActivity.this.getResources()
                        .getColor(R.color.coin_record_cut));
            }
            holder.coinText.setText((coinRecordModel.getStream_type() == 1 ? "+" : "-") + coinRecordModel.getGold());
            holder.dateText.setText(coinRecordModel.getGold_date());
            // Detail text is title, then "加" or "消耗" by the same type rule, then the amount and
            // "金币"; e.g. type 1 with gold 10 gives the title followed by "加10金币".
            holder.detailText.setText(coinRecordModel.getTitle()
                    + (coinRecordModel.getStream_type() == 1 ? "加" : "消耗") + coinRecordModel.getGold() + "金币");
            return convertView;
        }

    }

    /**
     * Only earnText is registered with this listener, so every click here opens the coin task
     * screen with request code 1.
     */
    @Override
    public void onClick(View v) {
        // 赚金币
        startActivityForResult(new Intent(this, CoinTaskActivity.class), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK (-1) and RESULT_CANCELED (0) fail this test, so only positive custom codes are
        // forwarded to the caller before this screen closes.
        if (resultCode > 0) {
            setResult(resultCode);
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the record request if it is still pending when the screen is destroyed.
        OkHttpUtils.getInstance().cancelTag(HTTPTAG);
    }
}
