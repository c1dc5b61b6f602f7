/*
 * Mirrors android.app.job.JobInfo, loaded from its class literal, with boolean handles for its
 * early and late constraint flags.
 */
package com.cx.pretend.android.app.job;

import com.cx.pretend.reflect.RefBoolean;
import com.cx.pretend.reflect.RefClass;

public class JobInfo {
    public static Class<?> TYPE = RefClass.load(JobInfo.class, android.app.job.JobInfo.class);

    public static RefBoolean hasEarlyConstraint;

    public static RefBoolean hasLateConstraint;
}
