/*
 * Interpolates between two Integer endpoints and returns an Integer, for use as a value animator's
 * evaluator. evaluate unboxes both values, computes the offset in float arithmetic and truncates
 * the sum back to int. The class holds no state, so each result depends only on the three
 * arguments.
 */
package com.nineoldandroids.animation;

import com.android.internal.util.Predicate;

/**
 * 这个计算器可以在integer值之间进行插值。这个函数返回了起始点到终点在百分比fraction处的值。
 *
 * <p>一个PropertyValuesHolder对象可以使用这个计算器去计算动画过程中的当前值。 </p>
 */
public class IntEvaluator implements TypeEvaluator<Integer> {

    /**
     * Creates a stateless evaluator; the guarded prints never run.
     */
    public IntEvaluator() {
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
     * 这个函数返回了起始点和终点间差值在百分比fraction处对应的值。
     *
     * @param fraction 返回值的插值，0-1间。
     * @param startValue 插值计算的起始值。
     * @param endValue 插值计算的结束值。
     * @return 起始值和结束值之间在fraction处的插值结果。
     */
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        // Unboxing here and at endValue below throws NullPointerException on a null endpoint.
        int startInt = startValue;
        // endValue - startInt is computed as an int, then fraction promotes the product and the
        // sum to float, and the cast truncates toward zero: 0 to 10 at fraction 0.35 gives
        // (int)3.5 = 3, while 10 to 0 gives (int)6.5 = 6, so truncation is toward zero, not toward
        // startValue.
        return (int)(startInt + fraction * (endValue - startInt));
    }
}
