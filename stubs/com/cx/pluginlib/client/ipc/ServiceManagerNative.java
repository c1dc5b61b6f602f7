/*
 * Stand-in for the plug-in container (com.cx.pluginlib): the authority of its service provider,
 * which the host sets before the container starts.
 */
package com.cx.pluginlib.client.ipc;

public class ServiceManagerNative {
    public static final String SERVICE_DEF_AUTH = "plugin_service";
    public static String SERVICE_CP_AUTH = SERVICE_DEF_AUTH;
}
