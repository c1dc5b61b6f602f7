/*
 * Declares an empty class with no fields or methods.
 */
package com.renvozo.appmarket.framework.view.x5;

public class X5WebViewDataBase {
}
