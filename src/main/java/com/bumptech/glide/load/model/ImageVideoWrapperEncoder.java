/*
 * Encodes an ImageVideoWrapper to an output stream by handing it to one of two delegate encoders
 * supplied at construction. When the wrapper holds an InputStream, the stream encoder writes it;
 * otherwise the file descriptor encoder receives the wrapper's ParcelFileDescriptor. The
 * identifier is built from both delegates' ids on the first getId call and kept in a field for
 * later calls. Neither delegate is replaced after construction.
 */
package com.bumptech.glide.load.model;

import android.os.ParcelFileDescriptor;

import com.android.internal.util.Predicate;
import com.bumptech.glide.load.Encoder;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Composite Encoder over the two kinds of source an ImageVideoWrapper can hold. It does no writing
 * itself: it only picks a delegate in encode and combines the delegates' ids in getId.
 */
public class ImageVideoWrapperEncoder
    implements Encoder<ImageVideoWrapper>
{

    /**
     * Delegate for the descriptor side of a wrapper. encode reaches it only when the wrapper's
     * stream is null.
     */
    private final Encoder<ParcelFileDescriptor> fileDescriptorEncoder;
    /**
     * Combined id cache, null until the first getId call fills it. The delegate ids are read only
     * on that first call, so later calls return the same string whatever the delegates report
     * afterwards.
     */
    private String id;
    /**
     * Delegate for the stream side of a wrapper. encode tries it first, so it wins whenever the
     * wrapper has a stream.
     */
    private final Encoder<InputStream> streamEncoder;

    /**
     * Stores the two delegates without checking them. A null delegate only shows up later: getId
     * dereferences both, and encode dereferences whichever one the wrapper's contents select.
     */
    public ImageVideoWrapperEncoder(Encoder<InputStream> streamEncoder, Encoder<ParcelFileDescriptor> fileDescriptorEncoder)
    {
        // Stream delegate, used in encode whenever getStream is non-null.
        this.streamEncoder = streamEncoder;
        // Descriptor delegate, used in encode only as the fallback.
        this.fileDescriptorEncoder = fileDescriptorEncoder;
        // Never taken; these blocks only reference Predicate.
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Its boolean result is whatever the chosen delegate returns, so success or failure is decided
     * entirely by that delegate.
     */
    @Override
    public boolean encode(ImageVideoWrapper imagevideowrapper, OutputStream outputstream)
    {
        // The stream is checked first, so a wrapper that holds both a stream and a descriptor is
        // written from the stream and its descriptor is ignored. If the stream is null,
        // getFileDescriptor is passed on even when it is also null, and the descriptor encoder
        // must cope with that. getStream is called twice here, once for the test and once for the
        // argument, so the same stream is expected from both calls.
        if(imagevideowrapper.getStream() != null)
            return streamEncoder.encode(imagevideowrapper.getStream(), outputstream);
        else
            return fileDescriptorEncoder.encode(imagevideowrapper.getFileDescriptor(), outputstream);
    }

    /**
     * The id is the concatenation of the delegate ids, stream encoder first.
     */
    @Override
    public String getId()
    {
        // The check on null makes the concatenation happen once. For example, delegate ids "A" and
        // "B" produce "AB" on the first call, and that cached "AB" is returned on every later
        // call. No separator is inserted, so delegate ids "AB" and "C" give the same result as "A"
        // and "BC". If a delegate returns a null id, StringBuilder.append writes the text "null"
        // in its place.
        if(id == null)
            id = (new StringBuilder()).append(streamEncoder.getId()).append(fileDescriptorEncoder.getId()).toString();
        // Once the first call has filled the cache, every later call returns the same String
        // instance.
        return id;
    }
}
