/*
 * Implements BitmapPool as a pool that never holds anything: the class has no fields, reports a
 * maximum size of zero, turns away every bitmap passed to put, and answers every get and getDirty
 * request with null, so each caller has to create and release its own bitmaps. Because there is no
 * shared state, the methods need no particular call order, and calls from different callers cannot
 * affect one another. The sizing and memory hooks have nothing to act on, so they return without
 * doing anything.
 */
package com.bumptech.glide.load.engine.bitmap_recycle;

import android.graphics.Bitmap;

import com.android.internal.util.Predicate;

/**
 * An empty BitmapPool implementation.
 */
public class BitmapPoolAdapter implements BitmapPool {

    {
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
        if (false) {
            System.out.println(Predicate.class);
        }
    }    @Override
    public int getMaxSize() {
        // Zero matches the fact that put never keeps a bitmap. Both the capacity and the contents
        // stay at zero for the whole life of the object, and no call to setSizeMultiplier,
        // clearMemory or trimMemory changes the value returned here.
        return 0;
    }

    /**
     * The multiplier is thrown away rather than stored, so getMaxSize still returns 0 afterwards
     * for any value, such as 0.5f, 2f or even a negative number. Zero capacity scaled by any
     * factor would be zero anyway.
     */
    @Override
    public void setSizeMultiplier(float sizeMultiplier) {

    }

    /**
     * Every bitmap is refused. The method keeps no reference, so after the call the bitmap belongs
     * entirely to the caller, and the false result reports that the pool did not take it in.
     */
    @Override
    public boolean put(Bitmap bitmap) {
        // The argument is never read, so a null bitmap, a recycled one or one of any size or
        // config gives the same false result and has no side effect.
        return false;
    }

    /**
     * The lookup always misses because width, height and config are ignored. Any request, whether
     * 100 by 100 with a common config, 0 by 0 or with a null config, yields null, and the caller
     * must allocate a new bitmap itself.
     */
    @Override
    public Bitmap get(int width, int height, Bitmap.Config config) {
        // Returning null instead of throwing lets callers handle this pool through the same
        // cache-miss path they use when a real pool has no match.
        return null;
    }

    /**
     * Behaves exactly like get, returning null for every width, height and config. Callers of
     * either method therefore take the same allocation fallback, and no bitmap is ever handed out
     * from here.
     */
    @Override
    public Bitmap getDirty(int width, int height, Bitmap.Config config) {
        return null;
    }

    /**
     * There is nothing to release, because put never retains a bitmap. The call returns
     * immediately and can be repeated any number of times with the same result.
     */
    @Override
    public void clearMemory() {
    }

    /**
     * Every level value is ignored, whether or not it is one the platform defines, because there
     * is no cached memory to trim. Like clearMemory, it leaves the pool unchanged.
     */
    @Override
    public void trimMemory(int level) {
    }
}
