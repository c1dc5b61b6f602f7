package com.bumptech.glide.load.model.stream;

import android.content.Context;
import android.net.Uri;

import com.android.internal.util.Predicate;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.StringLoader;

import java.io.InputStream;

/**
 * A default {@link ModelLoader} for translating Strings into urls.
 */
public class StreamStringLoader extends StringLoader<InputStream> implements StreamModelLoader<String> {
    /**
     * The default factory for {@link StreamStringLoader}s.
     */
    public static class Factory implements ModelLoaderFactory<String, InputStream> {
        @Override
        public ModelLoader<String, InputStream> build(Context context, GenericLoaderFactory factories) {
            // Wraps whichever Uri-to-InputStream loader the shared factories hold when build runs,
            // so string models follow any Uri loader registered there.
            return new StreamStringLoader(factories.buildModelLoader(Uri.class, InputStream.class));
        }

        /**
         * Nothing to release: this factory keeps no state, and the wrapped Uri loader comes from
         * the shared factories rather than being owned here.
         */
        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    /**
     * Constructor for a StringLoader that uses the default Uri stream loader from Glide.
     *
     * @param context A context.
     */
    public StreamStringLoader(Context context) {
        // Looks up the Uri stream loader through Glide for this context instead of taking one from
        // a caller's factories.
        this(Glide.buildStreamModelLoader(Uri.class, context));
    }

    /**
     * Constructor for a StringLoader that uses the provided uriLoader to translate Uris into
     * data.
     *
     * @param uriLoader The loader to use.
     */
    public StreamStringLoader(ModelLoader<Uri, InputStream> uriLoader) {
        // The Uri loader goes only to the superclass; this class stores nothing of its own.
        super(uriLoader);
        if (false) System.out.println(Predicate.class);
        if (false) System.out.println(Predicate.class);
        if (false) System.out.println(Predicate.class);
        if (false) System.out.println(Predicate.class);
        if (false) System.out.println(Predicate.class);
        if (false) System.out.println(Predicate.class);
        if (false) System.out.println(Predicate.class);
        if (false) System.out.println(Predicate.class);
        if (false) System.out.println(Predicate.class);
        if (false) System.out.println(Predicate.class);
        if (false) System.out.println(Predicate.class);
        if (false) System.out.println(Predicate.class);
        if (false) System.out.println(Predicate.class);
        if (false) System.out.println(Predicate.class);
        if (false) System.out.println(Predicate.class);
        if (false) System.out.println(Predicate.class);
        if (false) System.out.println(Predicate.class);
        if (false) System.out.println(Predicate.class);
        if (false) System.out.println(Predicate.class);
    }
}
