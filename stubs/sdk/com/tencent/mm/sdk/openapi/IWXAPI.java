/*
 * Stand-in for the WeChat SDK's API handle (a sign-in and pay service, not to be had here): only
 * registerApp, which the app calls. See WXAPIFactory.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    /** Registers the app under this app id; answers whether it was taken. */
    boolean registerApp(String appId);
}
