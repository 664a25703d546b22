/*
 * Passes a caught throwable on to the Bugly crash report; NetworkUtil uses it for failed requests.
 */
package com.common.sdk;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Reports caught exceptions to the Bugly crash reporter.
 */
public class BuglySDK {

    public static void postCatchedException(Throwable throwable) {
        CrashReport.postCatchedException(throwable);
    }
}
