// Stand-in for Tencent Bugly's crash report SDK, written for this project with only the members the
// app calls: the real SDK uploads to Tencent's servers as soon as it starts, which cannot be reached
// from here. It records the start and does nothing else.
package com.tencent.bugly.crashreport;

import android.content.Context;

public final class CrashReport {
    private static String appId;

    private CrashReport() {
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        CrashReport.appId = appId;
    }

    /** The app id of the last start, or null. */
    public static String getAppId() {
        return appId;
    }
}
