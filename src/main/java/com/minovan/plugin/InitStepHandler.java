package com.minovan.plugin;

import android.os.Handler;
import android.os.Message;

final class InitStepHandler extends Handler {
    private LayaPluginManager manager;

    /**
     * 构造函数，传递插件管理对象
     *
     * @param layaMgr 插件管理对象
     */
    InitStepHandler(LayaPluginManager layaMgr) {
        super();
        manager = layaMgr;
    }

    /*
     * (non-Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     * 标记该初始化步骤完成，并回调当前初始化状态
     */
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Bit 0x04 marks this step; the settings and plugin-list steps set 0x02 and 0x01. The
        // callback gets the combined mask, e.g. 0x07 once all three are done.
        manager.mInitOK |= 0x04;
        if (manager.mInitCallback != null) {
            manager.mInitCallback.onReceiveValue(manager.mInitOK);
        }
    }
}
