// Stand-in for the WeChat OpenSDK, written for this project with only the members the app calls.
package com.tencent.mm.opensdk.constants;

/** Request/response type numbers returned by getType(). */
public final class ConstantsAPI {
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
