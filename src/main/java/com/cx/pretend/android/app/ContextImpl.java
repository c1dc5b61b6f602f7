/*
 * Mirrors the hidden android.app.ContextImpl class, loaded by its name, and declares typed static
 * handles named after its package manager, theme, package info and base package name members.
 */
package com.cx.pretend.android.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.cx.pretend.reflect.MethodParams;
import com.cx.pretend.reflect.RefClass;
import com.cx.pretend.reflect.RefObject;

public class ContextImpl {
    public static Class<?> TYPE = RefClass.load(ContextImpl.class, "android.app.ContextImpl");

    public static RefObject<PackageManager> mPackageManager;

    public static RefObject<Resources.Theme> mTheme;

    public static RefObject<Object> mPackageInfo;

    @MethodParams(Context.class)
    public static RefObject<String> mBasePackageName;
}
