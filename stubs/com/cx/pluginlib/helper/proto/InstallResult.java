/*
 * Stand-in for the plug-in container (com.cx.pluginlib): the outcome of an install.
 */
package com.cx.pluginlib.helper.proto;

public class InstallResult {
    public boolean isSuccess;
    public String error;
}
