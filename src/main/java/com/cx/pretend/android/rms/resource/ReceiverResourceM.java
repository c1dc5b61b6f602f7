/*
 * Mirrors android.rms.resource.ReceiverResource, loaded by name, with an Object-typed handle named
 * after its mWhiteList member.
 */
package com.cx.pretend.android.rms.resource;

import com.cx.pretend.reflect.RefClass;
import com.cx.pretend.reflect.RefObject;

public class ReceiverResourceM {
    public static Class<?> TYPE = RefClass.load(ReceiverResourceM.class, "android.rms.resource.ReceiverResource");
    public static RefObject<Object> mWhiteList;
}
