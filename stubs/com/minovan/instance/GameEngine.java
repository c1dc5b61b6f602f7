// Stand-in for the Laya game engine (outside code), the class PluginManager creates from a downloaded
// plug-in. A plain view that shows the game address it was given; the game's platform calls (pay,
// login, ...) go to the runtime proxy kept in runtimeProxy. On a device the class comes from the
// plug-in's file through DexClassLoader; here that loader hands the name to its parent, which finds
// this class.
package com.minovan.instance;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import com.minovan.ilayaplugin.IPlugin;
import com.minovan.ilayaplugin.IPluginRuntimeProxy;

import java.util.HashMap;
import java.util.Map;

public class GameEngine extends TextView implements IPlugin {
    public IPluginRuntimeProxy runtimeProxy;
    private final Map<String, String> options = new HashMap<String, String>();

    public GameEngine(Context context) {
        super(context);
    }

    public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy) {
        runtimeProxy = proxy;
    }

    public void game_plugin_set_option(String key, String value) {
        options.put(key, value);
    }

    public void game_plugin_init() {
        setText(options.get("gameUrl"));
    }

    public View game_plugin_get_view() {
        return this;
    }

    public void game_plugin_onStop() {
        runtimeProxy = null;
    }

    public void game_plugin_onPause() {
    }

    public void game_plugin_onResume() {
    }

    public void game_plugin_configonChanged(Configuration newConfig) {
    }

    public boolean game_plugin_intercept_key(int keyCode) {
        return false;
    }
}
