package com.renvozo.appmarket.framework.view.ptr;

import com.renvozo.appmarket.framework.view.ptr.indicator.PtrIndicator;

/**
 * UI-side listener for a PtrFrameLayout; deciding whether work starts is left to PtrHandler.
 * onUIRefreshBegin and onUIPositionChange may be called several times in one pull. Implementations
 * must cope with repeated calls and not assume each fires once.
 */
public interface PtrUIHandler {

    /**
     * Invoke when reset. <br>
     * Do some reset works here.<br>
     * <br>
     * 当重置时的回调
     * 可以进行一些重置的工作
     */
    public void onUIReset(PtrFrameLayout frame);


    /**
     * Prepare for loading. <br>
     * When refreshing flag was set, call back here, you can change something like the header title. <br>
     * <br>
     * 准备刷新时的回调
     * 此时设置刷新的标识，也就是在这里可以改变一些固定的东西，比如头部的文字
     */
    public void onUIRefreshPrepare(PtrFrameLayout frame);

    /**
     * The time when in process, will callback several times.<br>
     * Such as onUIPositionChange() will callback several times, too <br>
     * <br>
     * <p>
     * <p>
     * 正在刷新时的回调，可能会有多次
     * 其实也类似onUIPositionChange()会有多次回调。
     */
    public void onUIRefreshBegin(PtrFrameLayout frame);

    /**
     * The time the process is done You can do something, like: display "Update successfully"<br>
     * <br>
     * 刷新完成后的回调
     * 可以做一些事情，例如说："刷新成功"
     */
    public void onUIRefreshComplete(PtrFrameLayout frame);

    /**
     * While the content in moving, you can change something, like header
     * text or background, or the others <br>
     * <br>
     * 当内容被移动的时候
     * 你可以改变一些东西，比如头部的文本或背景，或其它
     */
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch,
                                   byte status, final PtrIndicator ptrIndicator);
}
