/*
 * Wraps a transcoder that turns Bitmap resources into drawable resources so that it can be used
 * wherever a ResourceTranscoder from Bitmap to GlideDrawable is expected. The class does no
 * conversion of its own. transcode hands the incoming resource straight to the wrapped transcoder
 * and returns that result under the GlideDrawable type, and getId returns the wrapped transcoder's
 * id unchanged. The only state is the wrapped transcoder, which is fixed when the object is built.
 * The Context constructor creates a new wrapped transcoder, while the other constructor stores one
 * supplied by the caller, so which constructor is used decides whether a delegate is shared.
 */
package com.bumptech.glide.load.resource.transcode;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.internal.util.Predicate;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

/**
 * Type adapter with no logic of its own. Every result it produces comes from the single delegate,
 * so a change in how bitmaps become drawables belongs in the delegate, not here.
 */
public class BitmapToGlideDrawableTranscoder implements ResourceTranscoder<Bitmap, GlideDrawable> {
    /**
     * Set exactly once, by the second constructor, and final afterwards, so an instance can never
     * switch delegates. Nothing here checks it for null. A null passed in at construction shows up
     * as a NullPointerException only on the first call to transcode or getId, not when the object
     * is built.
     */
    private final GlideBitmapDrawableTranscoder glideBitmapDrawableTranscoder;

    /**
     * Convenience constructor that builds a fresh delegate from the given Context. Each instance
     * made this way therefore owns its own delegate, and two such instances share no transcoder
     * state. The Context is passed along as given, with no null check in this class.
     */
    public BitmapToGlideDrawableTranscoder(Context context) {
        // In Java a chained constructor call must be the first statement. The delegate is
        // therefore built and stored by the other constructor before anything else in this body
        // runs. The field is assigned in that one place only.
        this(new GlideBitmapDrawableTranscoder(context));
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
    }

    /**
     * Lets a caller supply an existing delegate instead of having one built from a Context. The
     * same delegate object can then back several wrappers.
     */
    public BitmapToGlideDrawableTranscoder(GlideBitmapDrawableTranscoder glideBitmapDrawableTranscoder) {
        // Keeps the reference exactly as passed, with no copy and no validation. The wrapper and
        // anyone else holding this delegate see the same object.
        this.glideBitmapDrawableTranscoder = glideBitmapDrawableTranscoder;
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
        if (false)
            System.out.println(Predicate.class);
    }

    /**
     * Delegates the whole conversion. toTranscode goes to the wrapped transcoder unchanged, with
     * no null, size or state check here. Any handling of an empty, recycled or null resource is
     * therefore whatever the delegate does.
     */
    @Override
    public Resource<GlideDrawable> transcode(Resource<Bitmap> toTranscode) {
        // The raw Resource cast changes only the compile-time type and creates no new object. The
        // caller receives the very Resource instance the delegate returned. Its contents are not
        // converted or checked at this point.
        return (Resource) glideBitmapDrawableTranscoder.transcode(toTranscode);
    }

    /**
     * Identity of this transcoder is taken wholly from the delegate, with no prefix or suffix of
     * its own.
     */
    @Override
    public String getId() {
        // Forwards the delegate's id as is, so this wrapper and its delegate report the same
        // string. Two wrappers whose delegates report equal ids also report equal ids, even if
        // they were built through different constructors.
        return glideBitmapDrawableTranscoder.getId();
    }
}
