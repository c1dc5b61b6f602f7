// Stand-in for the Laya game engine's runtime-proxy contract (outside code): what the engine asks of
// its host, com.minovan.plugin.PluginProxy; the platform calls are those of IExternalRuntimeProxy.
package com.minovan.ilayaplugin;

import android.os.Bundle;

import com.selnevel.ibridge.IExternalRuntimeProxy;

public interface IPluginRuntimeProxy extends IExternalRuntimeProxy {
    Object laya_get_value(String key);

    boolean laya_set_value(String key, Object value);

    void laya_stop_game_engine();

    Object laya_invoke_Method(String method, Bundle params);
}
