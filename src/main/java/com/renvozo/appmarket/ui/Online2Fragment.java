package com.renvozo.appmarket.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.ui.BaseFragment;

/**
 * 在线 tab of the main screen: a tab strip over a pager of online sub-lists, one
 * OnllintItemFragment per type (11 hot, 15 girls', 16 new).
 */
public class Online2Fragment extends BaseFragment implements View.OnClickListener {
    /**
     * Same order as mTabs: pager page i and tab i both stand for TYPES[i].
     */
    static final int[] TYPES = {11, 15, 16};
    private ViewPager mViewPager;
    private View[] mTabs;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.online2_layout, container, false);
        mTabs = new View[]{root.findViewById(R.id.ll_online_tab_hot), root.findViewById(R.id.ll_online_tab_girl),
                root.findViewById(R.id.ll_online_tab_new)};
        for (View tab : mTabs) {
            tab.setOnClickListener(this);
        }
        mViewPager = (ViewPager) root.findViewById(R.id.vp_online);
        // The child fragment manager makes this fragment own the pages, so they go with it.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return OnllintItemFragment.newInstance(TYPES[position]);
            }

            @Override
            public int getCount() {
                return TYPES.length;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // onPageSelected does not fire for the first page, so the starting tab is marked here.
        selectTab(mViewPager.getCurrentItem());
        return root;
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setSelected(i == position);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < mTabs.length; i++) {
            if (mTabs[i] == v) {
                // setCurrentItem fires onPageSelected, which marks the tab.
                mViewPager.setCurrentItem(i);
            }
        }
    }
}
