// Stand-in for the Baidu mobile statistics SDK, written for this project with only the members the app calls.
package com.baidu.mobstat;

import android.content.Context;

/** Records what the app reports and sends nothing anywhere. */
public final class StatService {
    private static volatile boolean authorized;
    private static volatile int startCount;

    private StatService() {
    }

    public static void setAuthorizedState(Context context, boolean authorizedState) {
        authorized = authorizedState;
    }

    public static synchronized void start(Context context) {
        startCount++;
    }

    public static boolean isAuthorized() {
        return authorized;
    }

    public static int getStartCount() {
        return startCount;
    }
}
