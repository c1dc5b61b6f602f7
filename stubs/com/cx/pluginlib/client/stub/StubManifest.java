/*
 * Stand-in for the plug-in container (com.cx.pluginlib): the authority prefix of its stub providers,
 * which the host sets before the container starts.
 */
package com.cx.pluginlib.client.stub;

public class StubManifest {
    public static String STUB_CP_AUTHORITY = "plugin_stub_";
}
