/*
 * Holds resources in memory by key under a size budget, using the shared least-recently-used cache
 * for ordering and eviction. This subclass supplies each entry's weight through getSize, so the
 * budget is counted in whatever units Resource.getSize reports rather than in entries. Every entry
 * the base cache drops goes through onItemEvicted, which hands the resource to at most one
 * registered listener. trimMemory maps Android memory-pressure levels onto either emptying the
 * cache or halving its current total. Evictions that happen before a listener is registered, or
 * after it is set to null, are not reported to anyone.
 */
package com.bumptech.glide.load.engine.cache;

import android.annotation.SuppressLint;

import com.android.internal.util.Predicate;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.LruCache;

/**
 * An {@link LruCache} for {@link com.bumptech.glide.load.engine.Resource} objects that uses an
 * {@link MemoryCache.ResourceRemovedListener} to notify consumers when a resource has been evicted from the cache.
 */
public class LruResourceCache extends LruCache<Key, Resource<?>> implements MemoryCache {
  /**
   * The single consumer told about evicted resources; it is null until setResourceRemovedListener
   * is called, and onItemEvicted checks for null on every eviction.
   */
  private ResourceRemovedListener listener;

  /**
   * Constructor for LruResourceCache.
   *
   * @param size The maximum size in bytes the in memory cache can use.
   */
  public LruResourceCache(int size) {
    // Passes the budget to the base cache, which compares the running sum of getSize values
    // against it when deciding what to evict.
    super(size);
    // Never-taken branches that only reference Predicate.
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }

  /**
   * Replaces any earlier listener rather than adding to it, so only the most recent one is
   * notified; passing null turns notification off for later evictions.
   */
  @Override
  public void setResourceRemovedListener(ResourceRemovedListener listener) {
    this.listener = listener;
  }

  /**
   * Called by the base cache for each entry it removes while shrinking, including those removed by
   * clearMemory and trimToSize here; only the resource is passed on, the key is not forwarded.
   */
  @Override
  protected void onItemEvicted(Key key, Resource<?> item) {
    // The listener is optional, so an eviction with none set still removes the entry but tells
    // nobody.
    if (listener != null) {
      listener.onResourceRemoved(item);
    }
  }

  /**
   * Weight of one entry as seen by the base cache; the item is read directly, so it must be
   * non-null. For example, three entries of 2,000, 3,000 and 5,000 count as 10,000 against the
   * budget, not as 3.
   */
  @Override
  protected int getSize(Resource<?> item) {
    // The weight is read each time the base cache asks for it, so a resource whose reported size
    // changes while cached can make the cache's running total drift from the sum of current sizes.
    return item.getSize();
  }

  /**
   * InlinedApi is suppressed because the ComponentCallbacks2 level constants are compile-time ints
   * copied into this class, so they can be compared on any platform version.
   */
  @SuppressLint("InlinedApi")
  @Override
  public void trimMemory(int level) {
    // Levels are checked from most to least severe, so a higher level never falls through to the
    // halving branch. With the Android values MODERATE 60 and BACKGROUND 40, level 80 or 60
    // empties the cache and level 40 halves it. Lower levels, such as 20 when the UI is hidden or
    // the running-low levels below that, change nothing.
    if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
      // Clear it all.
      clearMemory();
    } else if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
      // Integer division rounds the target down, so a cache holding 7 units is trimmed to 3 and
      // one holding 1 unit is trimmed to 0. Least-recently-used entries go first until the total
      // fits, each one passing through onItemEvicted. An empty cache yields a target of 0 and
      // nothing is evicted.
      trimToSize(getCurrentSize() / 2);
    }
  }
}
