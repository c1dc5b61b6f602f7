/*
 * Provides a base for animation listeners that implements all four Animator.AnimatorListener
 * callbacks as empty methods, so a subclass overrides only the events it needs and inherits
 * do-nothing versions of the rest. The class is abstract and has no fields, so every instance
 * behaves the same until a subclass adds state. Every base method ignores its argument, so a null
 * animation is accepted and calling any of them, in any order or any number of times, has no
 * effect. A subclass that overrides only onAnimationEnd can still be used anywhere the full
 * interface is required.
 */
package com.nineoldandroids.animation;

import com.android.internal.util.Predicate;

/**
 * 这个适配器类提供了Animator.AnimatorListener接口所需的方法的空实现。任何自定义监听器/适配器可以
 * 通过继承这个类来代替，并且仅实现那些相关的方法。
 */
public abstract class AnimatorListenerAdapter implements Animator.AnimatorListener {

    /**
     * Creating an instance does nothing observable: there are no fields to set, and each guard
     * unboxes Boolean.FALSE to false at run time, so a subclass constructor can call super() with
     * no side effects.
     */
    public AnimatorListenerAdapter() {
        // 以下分支永不执行
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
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
     * <p>Notifies the end of the animation.</p>
     *
     * @param animation The animation which reached its end.
     */
    public void onAnimationEnd(Animator animation) {
    }

    /**
     * <p>Notifies that the animation was cancelled.</p>
     *
     * @param animation The animation which was cancelled.
     */
    public void onAnimationCancel(Animator animation) {
    }

    /**
     * <p>Notifies the start of the animation.</p>
     *
     * @param animation The started animation.
     */
    public void onAnimationStart(Animator animation) {
    }

    /**
     * <p>Notifies the repetition of the animation.</p>
     *
     * @param animation The animation which was repeated.
     */
    public void onAnimationRepeat(Animator animation) {
    }

}
