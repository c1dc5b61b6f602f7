// Stand-in for the Laya game engine's plug-in contract (outside code, shipped in the engine's
// downloaded plug-in): the members com.minovan.plugin.PluginProxy calls.
package com.minovan.ilayaplugin;

import android.content.res.Configuration;
import android.view.View;

public interface IPlugin {
    void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy);

    void game_plugin_set_option(String key, String value);

    void game_plugin_init();

    View game_plugin_get_view();

    void game_plugin_onStop();

    void game_plugin_onPause();

    void game_plugin_onResume();

    void game_plugin_configonChanged(Configuration newConfig);

    boolean game_plugin_intercept_key(int keyCode);
}
