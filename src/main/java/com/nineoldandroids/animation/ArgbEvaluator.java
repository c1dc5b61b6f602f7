/*
 * Blends two colours packed as 32-bit ARGB ints, for use as the evaluator of a value animation.
 * evaluate unboxes both endpoints and splits each into alpha, red, green and blue bytes. It moves
 * every channel by fraction of that channel's own difference, then packs the four results back
 * into one int returned as an Integer. The channels are computed independently, so alpha does not
 * weight the colour channels. The class holds no state, so one instance can serve any number of
 * animations.
 */
package com.nineoldandroids.animation;

import com.android.internal.util.Predicate;

/**
 * 一种能对integer格式中编码的颜色进行插值的计算器。这个值基于内部的不同的8位颜色分量对于alpha,
 * red,green和blue 各有不同的插值；插值的过程在浮点空间内进行，不过结果会转换为返回值。
 *
 * <p>这是一个可以与{@link android.animation.PropertyValuesHolder#ofInt(String, int[])}
 * 或者 {@link ValueAnimator#setEvaluator(TypeEvaluator)}一起使用的计算器的例子。 </p>
 */
public class ArgbEvaluator implements TypeEvaluator {

    /**
     * Construction only creates the stateless object; none of the guarded prints can run.
     */
    public ArgbEvaluator() {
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
     * 这个函数返回起始值和结束值之间在fraction(百分比，0 -1)处的颜色。各颜色分量的插值在浮点空间中
     * 计算，结果再转换为integer格式的颜色值。
     *
     * @param fraction 返回值的插值参数，范围是0-1。
     * @param startValue integer格式的起始颜色值，对应fraction为0时的结果。
     * @param endValue integer格式的结束颜色值，对应fraction为1时的结果。
     * @return 返回起始颜色和结束颜色之间在fraction处的插值结果。
     */
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Unboxing requires an Integer: any other type throws ClassCastException and null throws
        // NullPointerException, and the same holds for endValue below.
        int startInt = (Integer) startValue;
        // Alpha is masked like the other channels, so 0xff stays 255 after the arithmetic
        // shift and interpolates over 0..255.
        int startA = (startInt >> 24) & 0xff;
        // Red, green and blue come from bits 16-23, 8-15 and 0-7; for 0x80FF0000 this gives A=128,
        // R=255, G=0, B=0.
        int startR = (startInt >> 16) & 0xff;
        int startG = (startInt >> 8) & 0xff;
        int startB = startInt & 0xff;

        // The end colour is split the same way, so matching channels line up for the subtraction
        // below.
        int endInt = (Integer) endValue;
        int endA = (endInt >> 24) & 0xff;
        int endR = (endInt >> 16) & 0xff;
        int endG = (endInt >> 8) & 0xff;
        int endB = endInt & 0xff;

        // Each channel adds (int)(fraction * difference), which truncates toward zero: red from
        // 255 to 0 at fraction 0.5 is 255 + (int)(-127.5) = 128. With fraction in 0..1 each sum
        // stays within 0..255, so the shifted bytes do not overlap and OR rebuilds one colour;
        // alpha 192 shifted left 24 gives a negative int, which is still the intended ARGB bit
        // pattern.
        return (int) ((startA + (int) (fraction * (endA - startA))) << 24) |
                (int) ((startR + (int) (fraction * (endR - startR))) << 16) |
                (int) ((startG + (int) (fraction * (endG - startG))) << 8) |
                (int) ((startB + (int) (fraction * (endB - startB))));
    }
}
