package com.minovan.iexternalinterface;

/**
 * 插件加载进度界面
 */
public interface ILoadingView
{
    /**
     * name ties the Start, Progress and Finish calls of one plug-in together.
     */
    void LoadingStart(String name);

    void LoadingProgress(String name, float progress);

    void LoadingFinish(String name);
}
