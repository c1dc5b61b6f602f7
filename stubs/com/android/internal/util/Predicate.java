package com.android.internal.util;

/** Stand-in for the hidden platform interface that SDK 35 dropped; the library copies name it in dead code. */
public interface Predicate<T> { boolean apply(T t); }
