/*
 * Builds a cancelable, centred loading dialog around the loading_big_shank_dialog layout and runs
 * a frame animation in its loading image. createDialog is the way to get a usable instance,
 * because it sets the content view that onWindowFocusChanged later searches. The attached flag
 * follows the window's attach and detach callbacks, so callers can check it before dismissing.
 */
package cn.elreza.ko.plugin.sdk.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.widget.ImageView;

import cn.elreza.ko.plugin.sdk.R;

public class LoadingDialog extends Dialog {
    private static final String TAG = LoadingDialog.class.getName();
    public boolean attached;
    private Context context;
    private static int state;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public static LoadingDialog createDialog(Context context) {
        state = 2;
        LoadingDialog dialog = new LoadingDialog(context, R.style.CustomProgressDialog);
        dialog.setContentView(R.layout.loading_big_shank_dialog);
        // 17 is the value of Gravity.CENTER, which centres the dialog window both horizontally and
        // vertically.
        dialog.getWindow().getAttributes().gravity = 17;
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        return dialog;
    }

    @Override // android.app.Dialog
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "onWindowFocusChanged hasFocus:" + hasFocus);
        // Runs on every focus change, gaining or losing, so each call loads a new
        // AnimationDrawable and restarts it. The lookup only works after setContentView, which
        // createDialog performs.
        ImageView loadingImageView = (ImageView) findViewById(R.id.loading_image);
        AnimationDrawable draw = (AnimationDrawable) getContext().getResources().getDrawable(R.drawable.arena_theme_migu_loading);
        loadingImageView.setBackgroundDrawable(draw);
        draw.start();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attached = true;
        Log.d(TAG, "onAttachedToWindow ");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attached = false;
        Log.d(TAG, "onDetachedFromWindow ");
    }
}
