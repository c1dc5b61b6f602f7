package com.renvozo.appmarket.framework.view.vpi;

import android.support.v4.view.ViewPager;

/**
 * PageIndicator主要结合ViewPager一起使用，它可以显示AdapterView对应位置的指示图标
 * 
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * 绑定ViewPager
     * @param view
     */
    public void setViewPager(ViewPager view);

    /**设置ViewPager及当前选中页面
     * @param view
     * @param initialPosition
     */
    public void setViewPager(ViewPager view, int initialPosition);

    /**
     * 设置当前选中项
     * @param item
     */
    public void setCurrentItem(int item);

    /**
     * 通知数据更新
     */
    public void notifyDataSetChanged();

    /**
     * 设置页面切换监听器
     * @param listener
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
