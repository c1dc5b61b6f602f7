/*
 * Linearly interpolates between two numeric endpoints as a float, for use as a value animator's
 * evaluator. evaluate converts both Number endpoints with floatValue, so Integer, Double or other
 * Number subclasses can be mixed, and returns start + fraction * (end - start) boxed as a Float.
 * The fraction is not clamped, and the class keeps no state between calls.
 */
package com.nineoldandroids.animation;

import com.android.internal.util.Predicate;

/**
 * 这个计算器可以对float值进行插值。这个函数返回从起始值到结束值在fraction这一百分比
 * 的float值。
 *
 * <p>当需要创建{@link android.animation.ValueAnimator}及其子类时，可以通过
 * {@link ValueAnimator#setEvaluator(TypeEvaluator)}设置计算器。 </p>
 */
public class FloatEvaluator implements TypeEvaluator<Number> {

    /**
     * Nothing is initialised here; the object is stateless and the guarded prints cannot run.
     */
    public FloatEvaluator() {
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
     * 这个函数返回起始值和结束值之间在fraction(百分比)处的float值。fraction不限制在0到1之间，
     * 超出这个范围时返回值也会落在起始值和结束值之外。
     *
     * @param fraction 返回值的插值数，通常在0到1之间，不过也支持更大的值
     * @param startValue 起始值，对应fraction为0时的结果。
     * @param endValue 结束值，对应fraction为1时的结果。
     * @return 返回起始值和结束值之间在fraction处的插值结果。
     */
    public Float evaluate(float fraction, Number startValue, Number endValue) {
        // startValue is read once and reused below; a null endpoint throws NullPointerException,
        // and a Double endpoint is narrowed to float, so any precision beyond float is lost before
        // the arithmetic.
        float startFloat = startValue.floatValue();
        // From 10 to 20: fraction 0.25 gives 10 + 0.25 * 10 = 12.5, fraction 1.5 gives 25, and
        // fraction -0.5 gives 5; the float result is autoboxed to Float.
        return startFloat + fraction * (endValue.floatValue() - startFloat);
    }
}
