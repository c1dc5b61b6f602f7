package com.renvozo.appmarket.framework.view.lunbo;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.util.MarketUtil;
import com.renvozo.appmarket.logic.PicassoUtil;
import com.renvozo.appmarket.model.AdModel;
import com.renvozo.appmarket.model.GameModel;
import com.renvozo.appmarket.ui.GameInfoActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad carousel at the top of a game list: the AdModel images of the "image_url" argument, one
 * page each, turning by themselves every few seconds, with a dot per page. A tap counts the ad
 * (the Umeng event named by the key and its statistics url, action 1029) and opens it: the game's
 * detail page for an APK game (ish5game 0), else the page MarketUtil opens for its kind.
 */
public class LunBoFragment extends Fragment {

    /**
     * Milliseconds between automatic page turns.
     */
    private static final long INTERVAL = 4000;
    private static final String STATE_KEY = "lunbo_key";
    private static final String STATE_TYPE = "lunbo_type";

    private String mKey;
    private int mType;
    private final List<AdModel> mAds = new ArrayList<AdModel>();
    private ViewPager mPager;
    private LinearLayout mDots;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Moves to the next page, wrapping from the last to the first. With no view or fewer than two
     * ads it only reschedules.
     */
    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            if (mPager != null && mAds.size() > 1) {
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mAds.size(), true);
            }
            // Re-posted even when nothing turned, so the loop runs until onPause removes it.
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    private final PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mAds.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so
            // refreshData shows new images even at unchanged positions.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final AdModel ad = mAds.get(position);
            View page = LayoutInflater.from(container.getContext()).inflate(
                    mType == 1 ? R.layout.lunbo_item_layout2 : R.layout.lunbo_item_layout, container, false);
            ImageView image = (ImageView) page.findViewById(
                    mType == 1 ? R.id.lunbo_item_adimage2 : R.id.lunbo_item_adimage);
            PicassoUtil.loadImage(container.getContext(), ad.getImg(), image, R.drawable.icon_ad_default);
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(ad);
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    /**
     * The framework recreates a fragment through this constructor, so key and type are then
     * restored from the saved state in onCreate.
     */
    public LunBoFragment() {
        this("", 0);
    }

    /**
     * @param key  the Umeng event counted on a tap, also the source the detail page is told
     * @param type 0 for the plain slide, 1 for the second slide style
     */
    public LunBoFragment(String key, int type) {
        mKey = key;
        mType = type;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved values take precedence over the constructor's; a missing entry keeps the current
        // one.
        if (savedInstanceState != null) {
            mKey = savedInstanceState.getString(STATE_KEY, mKey);
            mType = savedInstanceState.getInt(STATE_TYPE, mType);
        }
        // The ads come from the arguments. A missing or non-List value leaves the list as it is.
        if (getArguments() != null && getArguments().getSerializable("image_url") instanceof List) {
            mAds.clear();
            mAds.addAll((List<AdModel>) getArguments().getSerializable("image_url"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_store_lunbo, container, false);
        mPager = (ViewPager) view.findViewById(R.id.lunbo);
        mDots = (LinearLayout) view.findViewById(R.id.viewpger_focusview);
        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDots();
            }
        });
        showDots();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_KEY, mKey);
        outState.putInt(STATE_TYPE, mType);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removed first so that repeated resumes never leave two loops running.
        mHandler.removeCallbacks(mNextPage);
        mHandler.postDelayed(mNextPage, INTERVAL);
    }

    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mNextPage);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the timer and showDots skip the views of a destroyed layout.
        mPager = null;
        mDots = null;
    }

    /** Shows these ads instead of the current ones. */
    public void refreshData(List<AdModel> ads) {
        mAds.clear();
        if (ads != null) {
            mAds.addAll(ads);
        }
        notifyDataSetChanged();
    }

    /** Redraws the pages and dots. */
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
        showDots();
    }

    private void showDots() {
        if (mDots == null || mPager == null) {
            return;
        }
        mDots.removeAllViews();
        // Dots are 6dp, with half a dot of margin on each side.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        // No dots for a single ad or none. The current page's dot is opaque white and the others
        // are half transparent.
        for (int i = 0; mAds.size() > 1 && i < mAds.size(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == mPager.getCurrentItem() ? 0xFFFFFFFF : 0x80FFFFFF);
            View view = new View(mDots.getContext());
            view.setBackground(dot);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            mDots.addView(view, lp);
        }
    }

    private void open(AdModel ad) {
        // Taps after the fragment has left its activity are ignored.
        if (getActivity() == null) {
            return;
        }
        MobclickAgent.onEvent(getActivity(), mKey);
        // Reports the tap to the ad's statistics url under action 1029 before opening anything.
        OkHttpUtils.get().addParams("url", ad.getStatistics_url()).actionId(1029).build().execute(null);
        // ish5game 0 is an APK game. Its detail page gets a GameModel with only the game id and
        // showlist id filled in.
        if (ad.getIsh5game() == 0) {
            GameModel gameModel = new GameModel();
            gameModel.setGameid(ad.getGameid());
            gameModel.setShowlist_id(ad.getShowlist_id());
            Intent intent = new Intent(getActivity(), GameInfoActivity.class);
            intent.putExtra("gameModel", gameModel);
            intent.putExtra("source", mKey);
            startActivity(intent);
        } else {
            MarketUtil.openSelfH5Game(ad, getActivity());
        }
    }
}
