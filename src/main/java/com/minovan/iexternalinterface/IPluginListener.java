package com.minovan.iexternalinterface;

import android.view.View;

/**
 * <p>
 * 插件加载监听器
 * </p>
 */
public interface IPluginListener
{
    
    /**
     * 插件启动回调
     * @param runtime_interface 插件接口实例
     * @param startParams 插件视图
     */
    void Plugin_Start(Object runtime_interface, View startParams);
    
    /**
     * 插件启动完成
     */
    void Plugin_Finish();
}
