/*
 * Opens a byte stream for a local Uri through Android's ContentResolver and releases it
 * afterwards. It fills in the two InputStream-specific steps that the generic
 * LocalUriFetcher<InputStream> parent leaves to subclasses: loadResource turns a Uri into an open
 * stream, and close releases that same stream once the caller is done. The class declares no
 * fields, so the Context, the Uri and any fetch state live in the parent. The expected order for
 * one resource is to open it with loadResource, read it, and then pass the returned object to
 * close.
 */
package com.bumptech.glide.load.data;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.android.internal.util.Predicate;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Fetches an {@link java.io.InputStream} for a resource on local disk with a {@link Uri} using a
 * {@link android.content.ContentResolver}.
 */
public class StreamLocalUriFetcher extends LocalUriFetcher<InputStream> {
  /**
   * Passes the Context and Uri to the parent unchanged and adds no state of its own, so two
   * instances built with the same arguments behave the same apart from whatever the parent tracks
   * per instance.
   */
  public StreamLocalUriFetcher(Context context, Uri uri) {
    // Java requires the superclass constructor call to come first, so nothing in this constructor
    // can run before the parent has stored its arguments.
    super(context, uri);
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
    if (false) {
      System.out.println(Predicate.class);
    }
  }

  /**
   * Supplies the open step for this fetcher: the Uri and ContentResolver arrive as parameters, so
   * the method keeps no reference to either and can open several Uris in turn without any setup
   * beyond the parent's.
   */
  @Override
  protected InputStream loadResource(Uri uri, ContentResolver contentResolver)
      throws FileNotFoundException {
    // ContentResolver.openInputStream handles content, file and android.resource schemes. It
    // throws FileNotFoundException when the provider has no data for the Uri or cannot open it,
    // and that exception reaches the caller untouched because nothing here catches it. The
    // returned stream is owned by the caller, which must hand it to close when it is done.
    return contentResolver.openInputStream(uri);
  }

  /**
   * Supplies the release step that matches loadResource; data is expected to be the stream that
   * method returned for the same fetch.
   */
  @Override
  protected void close(InputStream data) throws IOException {
    // Closing gives the underlying file descriptor or provider connection back to the system. Any
    // IOException from the stream is thrown on to the caller rather than swallowed here, so a
    // caller that must not fail on cleanup has to catch it itself.
    data.close();
  }
}
