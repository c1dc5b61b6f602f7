/*
 * Shows a scrolling list of categories loaded page by page from a server, with pull-to-refresh and
 * a cached first page used when loading fails. The first time the fragment becomes visible it
 * requests page one. ProcessUiCallBack then either replaces the list with page one and saves it
 * under cache key "3", or appends the next page, which is fetched when the list's end comes into
 * view and the server reports more pages. Failures on page one go through errorCallBack, which
 * shows the cached page or the no-network view; tapping that view retries. Every request carries
 * HTTPTAG so onDestroy can cancel those still pending.
 */
package com.renvozo.appmarket.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.CacheManager;
import com.renvozo.appmarket.framework.okhttp.GenericsCallback;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.okhttp.StringCallback;
import com.renvozo.appmarket.framework.ui.BaseFragment;
import com.renvozo.appmarket.framework.util.Constants;
import com.renvozo.appmarket.framework.util.StringUtil;
import com.renvozo.appmarket.framework.view.ptr.PtrClassicFrameLayoutForListView;
import com.renvozo.appmarket.framework.view.ptr.PtrDefaultHandler2;
import com.renvozo.appmarket.framework.view.ptr.PtrFrameLayout;
import com.renvozo.appmarket.logic.PicassoUtil;
import com.renvozo.appmarket.model.CategoryListResult;
import com.renvozo.appmarket.model.CategoryModel;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class KindFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener,PtrClassicFrameLayoutForListView.OnLastItemVisibleListener {
    /**
     * Root view inflated once and kept across onCreateView calls, so the list and its data survive
     * the fragment's view being recreated.
     */
    private View mHomeView = null;
    private View nonetView;
    private List<CategoryModel> categoryList;
    /**
     * Highest page index merged into categoryList; initData resets it to 1, and a next-page reply
     * raises it only when the reply's index is exactly one higher.
     */
    private int pageNum = 1;
    /**
     * Next-page flag from the latest successful or cached response; only the value 1 lets
     * onLastItemVisible fetch another page.
     */
    private int haveNextPage;
    ListView listView;
    PtrClassicFrameLayoutForListView pfListView;
    private CategoryAdapter gameAdapter;
    public static final String HTTPTAG = "KindFragment";

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mHomeView == null) {
            mHomeView = inflater.inflate(R.layout.girl_fragement_layout, null);
            initView();
        }
        // The same view is returned on every call, so it may still be attached to the previous
        // container; adding a view that already has a parent throws, so it is detached first.
        ViewGroup p = (ViewGroup) mHomeView.getParent();
        if (p != null) {
            p.removeView(mHomeView);
        }
        return mHomeView;
    }

    private void initView(){
        nonetView = mHomeView.findViewById(R.id.main_nonet_layout);
        nonetView.setOnClickListener(this);
        listView = (ListView) mHomeView.findViewById(R.id.plv_online_item);
        pfListView = (PtrClassicFrameLayoutForListView)mHomeView.findViewById(R.id.rotate_header_list_view_frame);
        pfListView.setLastUpdateTimeRelateObject(this);
        // Starts in refresh-only mode; ProcessUiCallBack switches to BOTH once the server reports
        // no further page.
        pfListView.setMode(PtrFrameLayout.Mode.REFRESH);
        pfListView.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // The load-more gesture fetches nothing: it just ends the indicator after one
                // second, since paging runs through onLastItemVisible.
                frame.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        pfListView.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh reloads from page one; ProcessUiCallBack calls refreshComplete
                // when the reply or error arrives.
                initData();
            }
        });
        pfListView.setOnLastItemVisibleListener(this);
        listView.setOnItemClickListener(this);
    
        pfListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
      
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            // A null list means no page has been loaded yet, so page one is fetched the first time
            // the fragment is shown; later visits only redraw the existing adapter.
            if(categoryList==null){
                initData();
        
                // The static flag in Constants limits this request to when the flag is still
                // false; it is set right after sending, not on success, so a failed request is not
                // sent again.
                if(!Constants.ALREADY_BROWSE_ITEM){
                    OkHttpUtils.get().tag(HTTPTAG)
                            .addParams("income_type_id", "11")
                            .actionId(2010)
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int ActionId, Map<String, String> params) {
                          
                        }

                        @Override
                        public void onResponse(String response, int actionId, Map<String, String> params) {
                            // A toast appears only when "data" holds "income_gold" and "msg" is
                            // non-empty; parse errors are printed and otherwise ignored.
                            try {
                                JSONObject result = new JSONObject(response);
                                if(result.has("data")){
                                    JSONObject data= result.getJSONObject("data");
                                    if(data.has("income_gold")){
                                        data.getString("income_gold");
                                        String msg = result.getString("msg");
                                        if(!StringUtil.isNullOrEmpty(msg)){
                                            showToast(msg);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    Constants.ALREADY_BROWSE_ITEM = true;
                }
            }else{
                gameAdapter.notifyDataSetChanged();
            }
        }
    }



    @Override
    public void onResume(){
        super.onResume();
    }

    /**
     * 加载数据
     */
    private void initData(){
        if(nonetView!=null)
            nonetView.setVisibility(View.GONE);
        // A refresh always restarts at page one; later next-page replies are matched against this
        // value.
        pageNum=1;
        // Page one asks for 20 items; both page requests use actionId 1024, which
        // ProcessUiCallBack checks before handling a reply.
        OkHttpUtils.get().tag(HTTPTAG)
                .addParams("type", "0")
                .addParams("pageindex", pageNum + "")
                .addParams("pagenum", "20")
                .actionId(1024)
                .build().execute(new ProcessUiCallBack());
    }

    /**
     * 加载下一页数据
     */
    private void initNextPage(){
        // Requests the page after pageNum without changing it; pageNum advances only when
        // ProcessUiCallBack accepts the reply.
        OkHttpUtils.get().tag(HTTPTAG)
                .addParams("type", "0")
                .addParams("pageindex", (pageNum+1)+"")
                .actionId(1024)
                .build().execute(new ProcessUiCallBack());
    }

    //请求失败回调
    private void errorCallBack(CategoryListResult response,Map<String, String> params ){
        // Reads the page-one result that ProcessUiCallBack saved under key "3"; response is null
        // when called from onError, so no server message is shown in that case.
        CategoryListResult cachedRespose = (CategoryListResult) CacheManager.readObject(getActivity(), "3");
        if(cachedRespose==null){//缓存为空
            // With no cache, the no-network view appears only when nothing is on screen; otherwise
            // the existing rows stay and, if there was a reply, its message is toasted.
            if(categoryList==null || categoryList.size()==0)//当前无数据
                nonetView.setVisibility(View.VISIBLE);
            else if(response!=null)
                showToast(response.getMessage());
        }else{//缓存不为空
            haveNextPage = cachedRespose.getNextpage();
            int reqestPage = Integer.valueOf(params.get("pageindex"));

            // An equal page index replaces the list with the cached one; otherwise pageNum jumps
            // to the requested index and the cached items are appended, e.g. pageNum 1 with
            // pageindex "3" leaves pageNum at 3.
            if(reqestPage == pageNum){
                categoryList = cachedRespose.getCategorylist();
            }else{
                pageNum = reqestPage;
                categoryList.addAll(cachedRespose.getCategorylist());
            }
            setAdapter(categoryList);
        }
    }

    /**
     * Creates the adapter when the first data arrives and afterwards swaps the list in, so the
     * ListView keeps a single adapter.
     */
    private void setAdapter(List<CategoryModel> gameList){
        if(gameAdapter == null) {
            gameAdapter = new CategoryAdapter(gameList);
            listView.setAdapter(gameAdapter);
        } else {
            gameAdapter.reloadData(gameList);
        }
    }

    /**
     * Holds one row's child views in the row's tag so recycled rows skip the findViewById lookups.
     */
    class ViewHolder{
        ImageView kindIcon;
        TextView kindName;
        TextView kindDes;
    }

    /**
     * The adapter keeps a reference to the list rather than a copy, so it shows whatever list
     * object it was last given, including items later appended to that list.
     */
    class CategoryAdapter extends BaseAdapter {
        private List<CategoryModel> giftList;
        public CategoryAdapter(List<CategoryModel> giftList){
            this.giftList=giftList;
        }

        public void reloadData(List<CategoryModel> giftList){
            this.giftList=giftList;
            this.notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            // A null or empty list yields zero rows, so the adapter can exist before any data
            // arrives.
            return giftList!=null&&giftList.size()>0?giftList.size():0;
        }

        @Override
        public Object getItem(int position) {
            return giftList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // New rows are inflated without a parent; recycled rows reuse the ViewHolder
                // stored in their tag.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.category_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.kindIcon = (ImageView)convertView.findViewById(R.id.category_item_icon);
                viewHolder.kindName = (TextView)convertView.findViewById(R.id.category_item_name);
                viewHolder.kindDes = (TextView)convertView.findViewById(R.id.category_item_des);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            CategoryModel game = giftList.get(position);
            PicassoUtil.loadImageDefaultIcon(getActivity(), game.getIcon(), viewHolder.kindIcon);
            viewHolder.kindName.setText(game.getName());
            // ASCII commas in the intro are displayed as full-width commas.
            viewHolder.kindDes.setText(game.getIntro().replaceAll(",","，"));
            // Backgrounds cycle every five rows by position, e.g. position 7 gives 7 % 5 = 2 and
            // game_item_bg4; this is set on every bind because a recycled row may still carry
            // another row's background.
            switch (position % 5) {
                case 0:
                    convertView.findViewById(R.id.gameranking_item_Layout).setBackgroundResource(R.drawable.game_item_bg2);
                    break;
                case 1:
                    convertView.findViewById(R.id.gameranking_item_Layout).setBackgroundResource(R.drawable.game_item_bg3);
                    break;
                case 2:
                    convertView.findViewById(R.id.gameranking_item_Layout).setBackgroundResource(R.drawable.game_item_bg4);
                    break;
                case 3:
                    convertView.findViewById(R.id.gameranking_item_Layout).setBackgroundResource(R.drawable.game_item_bg5);
                    break;
                case 4:
                    convertView.findViewById(R.id.gameranking_item_Layout).setBackgroundResource(R.drawable.game_item_bg1);
                    break;
            }
            return convertView;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        // Logs an analytics event numbered from 1, e.g. the third row sends "category_list_3".
        MobclickAgent.onEvent(MarketApp.getContext(), "category_list_"+(position+1));
        CategoryModel model = (CategoryModel)gameAdapter.getItem(position);
        Intent intent = new Intent(getActivity(),CategoryGameActivity.class);
        // The chosen CategoryModel is passed whole as an extra to CategoryGameActivity.
        intent.putExtra("category",model);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Tapping the no-network view retries from page one; initData hides the view before
            // sending.
            case R.id.main_nonet_layout:
                initData();
                break;
        }
    }

    @Override
    public void onLastItemVisible() {
        // Called as the list's end comes into view; when haveNextPage is anything other than 1,
        // nothing is requested.
        if(haveNextPage==1)//有下一页
            initNextPage();
    }

    /**
     * Handles replies to the page requests: it ends the refresh indicator, then merges the data or
     * falls back, depending on the page index held in the request params.
     */
    class ProcessUiCallBack extends GenericsCallback<CategoryListResult> {

        @Override
        public void onError(Call call, Exception e, int ActionId, Map<String, String> params) {
            // The indicator is closed first so that a failed refresh does not leave it spinning.
            if(pfListView.isRefreshing())
                pfListView.refreshComplete();
            // Only page-one failures are handled, and only while the fragment is visible; a failed
            // next page leaves the list as it was.
            if(KindFragment.this.isVisible() && "1".equals(params.get("pageindex")))
                errorCallBack(null,params);
        }

        @Override
        public void onResponse(CategoryListResult response, int actionId, Map<String, String> params) {
            if(pfListView.isRefreshing())
                pfListView.refreshComplete();
            if(actionId == 1024){
                if(response.getStatus()==200){
                    haveNextPage = response.getNextpage();
                    // When the server reports no next page, the mode becomes BOTH, enabling the
                    // load-more gesture that onLoadMoreBegin closes after a second.
                    if(haveNextPage==0){
                        pfListView.setMode(PtrFrameLayout.Mode.BOTH);
                    }
                    int reqestPage = Integer.valueOf(params.get("pageindex"));
                    // Page one replaces the whole list and is cached for errorCallBack to use when
                    // a later load fails.
                    if(reqestPage == 1){//刷新
                        categoryList = response.getCategorylist();
                        CacheManager.saveObject(getActivity(), response, "3");
                    }else if(reqestPage == pageNum+1){//同时加载时，返回数据的PageIndex会出现不匹配问题，忽略该数据
                        pageNum = reqestPage;
                        categoryList.addAll(response.getCategorylist());
                    }
                    // Also runs for dropped replies, which just rebinds the unchanged list.
                    setAdapter(categoryList);
                }else{
                    // A non-200 status on page one takes the cache path; on later pages it shows
                    // the no-network view if the list is empty, and otherwise the server's
                    // message.
                    int reqestPage = Integer.valueOf(params.get("pageindex"));
                    if(reqestPage == 1)//下拉刷新请求
                        errorCallBack(response,params);
                    else{
                        if(categoryList==null||categoryList.size()==0)
                            nonetView.setVisibility(View.VISIBLE);
                        else
                            showToast(response.getMessage());
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests still pending under HTTPTAG, which covers both the page requests and
        // the request sent from setUserVisibleHint.
        OkHttpUtils.getInstance().cancelTag(HTTPTAG);
    }
  
}
