/*
 * Runs a two-page coin task screen: a ViewPager holds a normal-task fragment at index 0 and a
 * game-task fragment at index 1, and two header layouts act as tabs. Tab clicks, page swipes,
 * fragment messages and the start-up tab all go through setStatus, which highlights the matching
 * tab and moves the pager, so the tabs and the pager stay in step. The right title button fetches
 * a URL over HTTP and opens it through MarketUtil.openDuiba. Fragments report outcomes through
 * handleFragmentMessage, which may finish the activity with a result code.
 */
package com.renvozo.appmarket.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.okhttp.StringCallback;
import com.renvozo.appmarket.framework.ui.BaseFrameActivity;
import com.renvozo.appmarket.framework.util.MarketUtil;
import com.renvozo.appmarket.model.AccountModel;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class CoinTaskActivity extends BaseFrameActivity implements View.OnClickListener {

    /**
     * Tag attached to every request this screen sends, so onDestroy can cancel them as a group.
     */
    public static final String HTTPTAG = "CoinTaskActivity";

    private View rbutton;

    private RelativeLayout tabLeftText;

    private RelativeLayout tabRightText;

    private ViewPager m_vp;

    private ArrayList<Fragment> fragmentList;

    private NormalTaskFragment normalTaskFragment;

    private GameTaskFragment gameTaskFragment;

    /**
     * Read from the intent; decides whether message 1 opens MainActivity or finishes with result
     * 1.
     */
    boolean isComeFromWelfare;

    /**
     * Page to open first, read from the "tab" extra; 0 or 1 also highlights a tab, other values
     * leave both tabs unselected.
     */
    private int defaultTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coin_task_layout);

        setTitleLabel(R.string.personcenter_coin);
        setLButton(null, R.drawable.nav_back_selector);

        defaultTab = getIntent().getIntExtra("tab", 0);
        isComeFromWelfare =getIntent().getBooleanExtra("isComeFromWelfare",false);
        
        // Order matters: initTab needs m_vp and the tab views from initView, and setStatus needs
        // both the views and the adapter.
        initView();
        initTab();
        setStatus(defaultTab);
    }

    private void initView() {
        rbutton = findViewById(R.id.RButton);

        rbutton.setOnClickListener(this);

        m_vp = (ViewPager) findViewById(R.id.viewpager);
        tabLeftText = (RelativeLayout) findViewById(R.id.main_switch_left_layout);
        tabRightText = (RelativeLayout) findViewById(R.id.main_switch_right_layout);
        tabLeftText.setOnClickListener(this);
        tabRightText.setOnClickListener(this);
    }
    
    private void initTab() {
        normalTaskFragment = new NormalTaskFragment();

        Bundle bundle = new Bundle();
        // Only the normal-task fragment receives the caller's AccountModel; the game-task fragment
        // gets no arguments.
        bundle.putSerializable("accountModel", (AccountModel) getIntent()
                .getSerializableExtra("accountModel"));
        normalTaskFragment.setArguments(bundle);

        gameTaskFragment = new GameTaskFragment();

        // List order fixes page indexes: 0 is normal tasks, 1 is game tasks, which setStatus and
        // onDownlaodDbChange rely on.
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(normalTaskFragment);
        fragmentList.add(gameTaskFragment);

        m_vp.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
        m_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setStatus(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    /**
     * Serves pages straight from fragmentList, so the list must be filled before this adapter is
     * set on the pager.
     */
    public class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    @Override
    public void onDownlaodDbChange() {
        super.onDownlaodDbChange();
        // Forwards the download change only while the game-task page (index 1) is showing.
        if (m_vp.getCurrentItem() == 1) {
            gameTaskFragment.onDownlaodDbChange();
        }
    }

    @Override
    public void handleFragmentMessage(String tag, int what, Object msg) {
        // Codes 1, 2 and 4 are handled; any other code is ignored.
        switch (what) {
        case 1:
            // When opened from the welfare entry, MainActivity is started and this activity stays
            // open; otherwise the caller gets result 1 and this screen closes.
            if(isComeFromWelfare){
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            }else{
                setResult(1);
                finish();
            }
            break;
        case 2:
            setStatus(1);
            break;
        case 4:
            setResult(4);
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * Keeps tab highlight and pager position together; called from clicks, from onPageSelected
     * after a swipe, and from onCreate.
     */
    private void setStatus(int postion) {
        switch (postion) {
        case 0:
            // Skips the update when the tab is already selected, e.g. when a swipe calls back into
            // setStatus for the page already shown.
            if (!tabLeftText.isSelected()) {
                tabLeftText.setSelected(true);
                tabRightText.setSelected(false);
            }
            break;
        case 1:
            if (!tabRightText.isSelected()) {
                tabLeftText.setSelected(false);
                tabRightText.setSelected(true);
            }
            break;
        default:
            break;
        }
        m_vp.setCurrentItem(postion);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.RButton:
            // Disabling the button blocks repeat requests while one is in flight; both callbacks
            // turn it back on.
            rbutton.setClickable(false);
            rbutton.setEnabled(false);
            OkHttpUtils.get().tag(CoinTaskActivity.HTTPTAG).actionId(2012).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int actionId, Map<String,String> params) {
                    rbutton.setClickable(true);
                    rbutton.setEnabled(true);
                    showToast(getString(R.string.request_faild));
                }
                @Override
                public void onResponse(String response, int actionId, Map params) {
                    rbutton.setClickable(true);
                    rbutton.setEnabled(true);
                    try {
                        JSONObject result = new JSONObject(response);
                        result.getInt("status");
                        String msg = result.getString("msg");
                        // Only status 200 opens the "url" inside "data"; any other status shows
                        // the server's msg as a toast.
                        if (result.getInt("status") == 200) {
                            JSONObject obj = result.getJSONObject("data");
                            MarketUtil.openDuiba(CoinTaskActivity.this, obj.getString("url"));
                        } else {
                            showToast(msg);
                        }
                    } catch (Exception e) {
                        // A malformed response is only logged; the button was already re-enabled,
                        // so the user can retry.
                        e.printStackTrace();
                    }
                }
            });
            break;
        case R.id.main_switch_left_layout:
            setStatus(0);
            break;
        case R.id.main_switch_right_layout:
            setStatus(1);
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests issued under HTTPTAG so their callbacks do not touch this screen's
        // views after it is gone.
        OkHttpUtils.getInstance().cancelTag(CoinTaskActivity.HTTPTAG);
    }
    
}
