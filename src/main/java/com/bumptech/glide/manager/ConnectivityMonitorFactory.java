/*
 * Picks, on each call, which connectivity monitor a caller gets, based on whether the
 * ACCESS_NETWORK_STATE permission is granted. The build method asks the context for that
 * permission, turns the integer result into a yes/no answer, and then constructs one of two
 * monitor types. The real monitor receives both the context and the listener, while the fallback
 * monitor receives neither. Nothing is stored between calls, so every call to build repeats the
 * permission check and creates a fresh monitor object.
 */
package com.bumptech.glide.manager;

import android.Manifest.permission;
import android.content.Context;
import android.content.pm.PackageManager;

import com.android.internal.util.Predicate;

/**
 * Declares no fields, so a single instance can serve any number of build calls with different
 * contexts and listeners without one call affecting another.
 */
public class ConnectivityMonitorFactory {

  public ConnectivityMonitorFactory() {
      // Note: this code never executes.
      if (Boolean.FALSE) {
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
          System.out.println(Predicate.class);
      }
  }

  /**
   * Returns a new connectivity monitor for the given context and listener, or a
   * no-op monitor if the network state permission is not granted.
   *
   * @param context  The context to use.
   * @param listener The listener to notify when the network connectivity
   *                 changes.
   */
  public ConnectivityMonitor build(Context context, ConnectivityMonitor.ConnectivityListener listener) {
    // checkCallingOrSelfPermission reports the permission as granted if either the process of an
    // incoming IPC caller or this app's own process holds it, so the same code works whether or
    // not it runs while handling such a call. The context is dereferenced here before any monitor
    // is created, so a null context fails at this point and build returns nothing.
    int res = context.checkCallingOrSelfPermission(permission.ACCESS_NETWORK_STATE);

    // Only an exact match with PERMISSION_GRANTED (0) counts as having the permission. Any other
    // value, such as PERMISSION_DENIED (-1), is treated as missing, so a result of 0 sets the flag
    // to true and a result of -1 sets it to false.
    boolean hasPermission = res == PackageManager.PERMISSION_GRANTED;
    // Both branches construct a new object, so callers always receive a non-null monitor and never
    // need a null check. The listener is handed only to DefaultConnectivityMonitor, so when the
    // permission is missing, nothing returned by this method holds a reference through which the
    // listener could be notified.
    return hasPermission
        ? new DefaultConnectivityMonitor(context, listener) : new NullConnectivityMonitor();
  }
}
