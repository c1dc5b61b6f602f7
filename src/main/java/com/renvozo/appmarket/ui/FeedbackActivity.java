/*
 * Hosts a two-page ViewPager, with the comment fragment at index 0 and the problems fragment at
 * index 1, plus two tab headers kept in step with it. setStatus marks a tab selected and moves the
 * pager. It is called from onCreate, onNewIntent, tab clicks and page swipes alike, and the int
 * extra "Feedback" (default 0) picks the page shown first. Any change in the pager's scroll state
 * hides the soft keyboard. A separate text link logs an analytics event and opens MessageActivity.
 */
package com.renvozo.appmarket.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.ui.BaseFrameActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FeedbackActivity extends BaseFrameActivity implements View.OnClickListener {
    public static final String HTTPTAG = "FeedbackActivity";
    private ViewPager viewPager;
    private RelativeLayout tabLeftText, tabRightText;
    private TextView feebackText;
    /**
     * Backs MyViewPagerAdapter; the order of insertion in initTab fixes the page indexes that
     * setStatus relies on.
     */
    private ArrayList<Fragment> fragmentList;
    private FeebackProblemsFragment feebackProblemsFragment;
    private FeebackCommentFragment feebackCommentFragment;
    private Button summit;
    private EditText contact;
    private EditText suggestion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feeback_activity);
        // initView must run before initTab and setStatus, because both use viewPager and the tab
        // layouts it looks up.
        initView();
        initTab();
        setStatus(getIntent().getIntExtra("Feedback", 0));

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When an existing instance receives a new intent, it switches to the requested page
        // without rebuilding the pager.
        setStatus(intent.getIntExtra("Feedback", 0));
    }

    private void initView() {
        setTitleLabel("帮助与反馈");
        setLButton(null, R.drawable.nav_back_selector);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLeftText = (RelativeLayout) findViewById(R.id.switch_left_layout);
        tabRightText = (RelativeLayout) findViewById(R.id.switch_right_layout);
        feebackText = (TextView) findViewById(R.id.feeback_myfeeback);
        tabLeftText.setOnClickListener(this);
        tabRightText.setOnClickListener(this);
        feebackText.setOnClickListener(this);
    }

    private void initTab() {
        feebackCommentFragment = new FeebackCommentFragment();
        feebackProblemsFragment = new FeebackProblemsFragment();
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(feebackCommentFragment);
        fragmentList.add(feebackProblemsFragment);
        viewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab headers in step with swipes; setStatus then sets the current item
                // to the index the pager already shows.
                setStatus(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Runs for every scroll state change (dragging, settling, idle), so a keyboard
                // opened on the comment page is hidden as soon as a swipe starts.
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(viewPager.getApplicationWindowToken(), 0);
                }
            }
        });
    }

    private void setStatus(int index) {
        // Only 0 and 1 change the tab highlight; any other index matches neither case but still
        // reaches setCurrentItem below.
        switch (index) {
        case 0: {
            // The isSelected check skips the update when the tab is already highlighted, for
            // example a tap on the left tab while page 0 is showing.
            if (!tabLeftText.isSelected()) {
                tabLeftText.setSelected(true);
                tabRightText.setSelected(false);
            }
            break;
        }
        case 1: {
            if (!tabRightText.isSelected()) {
                tabLeftText.setSelected(false);
                tabRightText.setSelected(true);
            }
            break;
        }
        }
        viewPager.setCurrentItem(index);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.switch_left_layout:
            setStatus(0);
            break;
        case R.id.switch_right_layout:
            setStatus(1);
            break;
        case R.id.feeback_myfeeback:
            // Records an analytics event before opening the message screen.
            MobclickAgent.onEvent(MarketApp.getContext(), "user_18");//加入到消息中心统计
            Intent messageIntent = new Intent(this, MessageActivity.class);
            startActivity(messageIntent);
            break;
        }
    }

    /**
     * Serves pages straight from fragmentList, so getItem(0) returns the comment fragment and
     * getCount returns 2.
     */
    public class MyViewPagerAdapter extends FragmentPagerAdapter {
        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            return fragmentList.get(arg0);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}
