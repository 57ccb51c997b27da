// Stand-in for the WeChat OpenSDK, written for this project with only the members the app calls.
package com.tencent.mm.opensdk.modelmsg;

/** An image to share, as encoded bytes. */
public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;
}
