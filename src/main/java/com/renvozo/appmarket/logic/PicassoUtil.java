/*
 * Static helpers that load an image URL into an ImageView, using Glide everywhere except
 * loadImagePicasso. With an empty or null URL they show the given placeholder resource directly.
 * Otherwise the placeholder is shown while loading and again on error. All requests use the
 * application context, so they are not bound to an activity's lifecycle.
 */
package com.renvozo.appmarket.logic;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renvozo.appmarket.R;
import com.squareup.picasso.Picasso;

public class PicassoUtil {
    public static final int defaultIconBookId = R.drawable.ic_book_default;
    public static final int defaultIconImageId = R.drawable.icon_default;

    public static void loadImage(Context context, String url, ImageView view, int placeholders) {
        if (TextUtils.isEmpty(url))
            view.setImageResource(placeholders);
        else {
            Glide.with(context.getApplicationContext()).load(url).placeholder(placeholders).error(placeholders).into(view);
        }
    }

    public static void loadImagePicasso(Context context, String url, ImageView view, int placeholders){
        if (TextUtils.isEmpty(url))
            view.setImageResource(placeholders);
        else {
            Picasso.with(context.getApplicationContext()).load(url).placeholder(placeholders).error(placeholders).into(view);
        }
    }

    /**
     * This sends exactly the same Glide request as loadImage.
     */
    public static void loadImageRound(Context context, String url, ImageView view, int placeholders) {
        if (TextUtils.isEmpty(url))
            view.setImageResource(placeholders);
        else {
            Glide.with(context.getApplicationContext()).load(url).placeholder(placeholders).error(placeholders).into(view);
        }
    }

    /**
     * Works like loadImage with the placeholder fixed to icon_default.
     */
    public static void loadImageDefaultIcon(Context context, String url, ImageView view) {
        if (TextUtils.isEmpty(url))
            view.setImageResource(R.drawable.icon_default);
        else {
            Glide.with(context.getApplicationContext()).load(url).placeholder(R.drawable.icon_default).error(R.drawable.icon_default).into(view);
        }
    }

    /**
     * There is no empty check and no placeholder, so what the view shows for a null or empty URL
     * is left to Glide.
     */
    public static void loadImageWithoutIcon(Context context, String url, ImageView view) {
        Glide.with(context.getApplicationContext()).load(url).into(view);
    }

    /**
     * This overload loads a drawable resource id instead of a URL.
     */
    public static void loadImageWithoutIcon(Context context, int url, ImageView view) {
        Glide.with(context.getApplicationContext()).load(url).into(view);
    }
}
