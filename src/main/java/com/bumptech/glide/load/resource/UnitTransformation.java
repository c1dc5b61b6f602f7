/*
 * Supplies a transformation that leaves a resource exactly as it is: transform hands back the very
 * Resource it received and ignores the requested output width and height, so no pixels or bytes
 * are copied, resized or released. One shared instance is built when the class is initialized and
 * is handed out by get(), which casts it to whatever resource type the caller names. This sharing
 * works because the class keeps no state and never reads, creates or stores a value of type T, so
 * one object fits every type parameter. getId reports the same constant for every instance,
 * matching the fact that every instance behaves identically.
 */
package com.bumptech.glide.load.resource;

import com.android.internal.util.Predicate;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

/**
 * A transformation that does nothing to a in memory resource, can be safely
 * cast to and from types.
 *
 * @param <T> The type of resource to be transformed.
 */
public class UnitTransformation<T> implements Transformation<T> {
    /**
     * Built once during class initialization, so get() never allocates and every call returns this
     * same object. It is created with Object as the type argument and stored under a wildcard type
     * because it is later cast to serve any T; erasure means the runtime object carries no type
     * argument that the cast could contradict.
     */
    private static final Transformation<?> TRANSFORMATION = new UnitTransformation<Object>();

    /**
     * Takes no arguments and sets no fields, so an instance created here behaves exactly like the
     * shared one from get(); creating new ones only adds allocations.
     */
    public UnitTransformation() {
        if(Boolean.FALSE) {
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
            System.out.println(Predicate.class);
        }
    }

    /**
     * The unchecked warning is suppressed because the cast from Transformation<?> to
     * UnitTransformation<T> cannot be checked at runtime under erasure. Here the cast cannot go
     * wrong later, because transform only returns its argument and never touches a T value. For
     * example, asking for a UnitTransformation of one resource type and then of another yields two
     * references that compare equal with ==, both pointing at the static instance.
     */
    @SuppressWarnings("unchecked")
    public static <T> UnitTransformation<T> get() {
        // No object is created here; the cast only changes the static type the caller sees, so
        // every caller holds the same instance.
        return (UnitTransformation<T>) TRANSFORMATION;
    }

    /**
     * outWidth and outHeight are accepted to satisfy the interface but are never read, so a
     * request for 100 by 50 returns a resource of whatever size it already had. Nothing is
     * checked: a null argument comes back as null, and the result is the input object itself
     * rather than a copy. Anything done through the returned reference, such as releasing or
     * recycling it, therefore also happens to the argument the caller passed in.
     */
    @Override
    public Resource<T> transform(Resource<T> resource, int outWidth, int outHeight) {
        // Returning the argument unchanged is the whole behaviour: the caller keeps ownership of
        // the same resource and gets no new one that would need separate cleanup.
        return resource;
    }

    /**
     * Every instance and every type argument yield the same constant here. Any code that compares
     * or combines these ids cannot tell one unit transformation from another, which fits their
     * identical output.
     */
    @Override
    public String getId() {
        // A literal constant, so the id never depends on the resource type, the instance, or the
        // requested output dimensions.
        return "";
    }
}
