/*
 * Base activity that removes the window title bar and stores itself in mContext for subclasses.
 */
package com.renvozo.appmarket.bookstore.browse;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

public class SuperActivity extends Activity {
    public Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this runs before
        // super.onCreate and any subclass setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mContext = this;
    }

}
