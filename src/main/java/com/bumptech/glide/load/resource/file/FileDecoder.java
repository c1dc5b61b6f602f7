/*
 * Turns a File into a Resource<File> by wrapping the same File object in a new FileResource,
 * without opening or reading it. The class declares no fields, so decode calls do not depend on
 * one another or on the order they are made in. The constructor stores nothing, and decode and
 * getId are the two methods of the ResourceDecoder<File, File> contract it fulfils.
 */
package com.bumptech.glide.load.resource.file;

import com.android.internal.util.Predicate;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.File;

/**
 * A simple {@link com.bumptech.glide.load.ResourceDecoder} that returns the {@link java.io.File} whose path is
 * represented by the model as a {@link com.bumptech.glide.load.resource.file.FileResource} .
 */
public class FileDecoder implements ResourceDecoder<File, File> {

    /**
     * Creates a decoder for {@link com.bumptech.glide.load.resource.file.FileResource} objects.
     */
    public FileDecoder() {
        // Never-taken branches; they only keep a reference to Predicate.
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
     * Builds the result from source alone. The width and height arguments are never read, so a
     * request for any size, including zero or negative values, yields a resource for the same
     * File. Each call allocates a fresh FileResource, so two calls with the same File return two
     * distinct resource objects that hold the same file.
     */
    @Override
    public Resource<File> decode(File source, int width, int height) {
        return new FileResource(source);
    }

    /**
     * Returns a constant string literal and reads no state. Every instance and every call
     * therefore gives the same value, whatever files it has decoded.
     */
    @Override
    public String getId() {
        return "";
    }
}
