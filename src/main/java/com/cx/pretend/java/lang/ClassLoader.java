/*
 * Declares a typed handle named after the parent field of java.lang.ClassLoader.
 */
package com.cx.pretend.java.lang;

import com.cx.pretend.reflect.RefObject;

public class ClassLoader {
    public static RefObject<java.lang.ClassLoader> parent;
}
