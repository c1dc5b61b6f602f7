/*
 * Marker annotation kept at runtime, usable only on methods and fields, and flagged for API 17 and
 * up.
 */
package com.renvozo.appmarket.framework.view.x5;

import android.annotation.TargetApi;
import android.os.Build;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented    //表明这个注释是由 javadoc记录的
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
//用在android SDK 4.2+, 提示在SDK版本小于17时，不要使用这个方法/字段.
@Target(value = {ElementType.METHOD, ElementType.FIELD})
//@Target是专门用来限定某个自定义注释能够被应用在哪些Java元素上面。
@Retention(RetentionPolicy.RUNTIME)
public @interface JavaScriptInterface {

}
