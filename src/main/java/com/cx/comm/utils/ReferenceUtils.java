/*
 * Dereferences a possibly null Reference, giving null when either the reference or its referent is
 * gone.
 */
package com.cx.comm.utils;

import java.lang.ref.Reference;

public class ReferenceUtils {
    public static <T> T getReference(Reference<T> reference) {
        T object = null;
        if (reference != null) {
            object = reference.get();
            if (object == null) {
                object = null;
            }
        }
        return object;
    }
}
