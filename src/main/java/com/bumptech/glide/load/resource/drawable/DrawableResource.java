/*
 * Wraps a non-null Drawable as a Resource and hands out fresh copies of it on request. The
 * constructor rejects null and stores the drawable in a protected final field. On each call, get
 * builds a new Drawable from that stored drawable's constant state, so the stored instance serves
 * only as a template and is never itself returned. Concrete subclasses fix the Drawable type T and
 * supply whatever other Resource behavior is required, since this class defines only get.
 */
package com.bumptech.glide.load.resource.drawable;

import android.graphics.drawable.Drawable;

import com.android.internal.util.Predicate;
import com.bumptech.glide.load.engine.Resource;

/**
 * A {@link Resource} wrapping an {@link Drawable}.
 *
 * @param <T> The type of {@link Drawable} wrapped by this resource.
 */
public abstract class DrawableResource<T extends Drawable> implements Resource<T> {
  /**
   * Template drawable that get copies from; it is set once in the constructor and is non-null for
   * the life of the object. Subclasses can read it directly, for example to inspect size or state,
   * without creating a copy through get.
   */
  protected final T drawable;


  /**
   * Throws NullPointerException before anything is assigned, so no instance ever exists with a
   * null drawable and get never dereferences null here. The argument is stored as given rather
   * than copied, so later changes a caller makes to that same drawable object are visible through
   * this field.
   */
  public DrawableResource(T drawable) {
    if (drawable == null) {
      throw new NullPointerException("Drawable must not be null!");
    }
    this.drawable = drawable;

    // Never taken; the non-constant condition keeps the Predicate reference in the compiled class.
    if (Boolean.FALSE) {
      // Boolean.FALSE unboxes to false at run time, and every else-if below tests the same value,
      // so control passes through the whole chain without running any branch body. Nothing is
      // printed, and the constructor finishes right after the assignment above.
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    } else if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }

  /**
   * Because T is erased to Drawable, the cast below does no run-time check. If the constant state
   * produces a Drawable of another class than T, the ClassCastException appears at the caller's
   * assignment rather than inside this method.
   */
  @Override
  @SuppressWarnings("unchecked")
  public final T get() {
    // Each call returns a distinct Drawable created from the shared constant state, so two callers
    // can change bounds or similar per-instance properties without affecting each other or the
    // template in the field. If the wrapped drawable returns null from getConstantState, this line
    // throws NullPointerException.
    return (T) drawable.getConstantState().newDrawable();
  }
}
