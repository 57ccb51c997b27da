// Stand-in for the WeChat OpenSDK, written for this project with only the members the app calls.
package com.tencent.mm.opensdk.modelbase;

/** A request sent to WeChat; transaction lets the app match the answer to it. */
public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
