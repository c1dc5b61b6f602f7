package com.renvozo.appmarket.framework.ui;

/**
 * The parent of the account, pay and viewer screens: the title, left button, toasts, waiting dialog
 * and processAction of BaseFrameActivity.
 */
public abstract class BaseActivity extends BaseFrameActivity {
}
