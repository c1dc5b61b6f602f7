/*
 * Stand-in for the plug-in container (com.cx.pluginlib): its record of an installed plug-in.
 */
package com.cx.pluginlib.helper.proto;

public class AppSetting {
    public String packageName;
    public String apkPath;
    public String versionName;
    public int versionCode;
}
