/*
 * Stand-in for the WeChat SDK's factory (a sign-in and pay service, not to be had here): its
 * handles talk to no WeChat; they record each app id registered in registeredAppIds, so a run
 * can see the app register.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

    public static final List<String> registeredAppIds = new ArrayList<>();

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                registeredAppIds.add(id);
                return true;
            }
        };
    }
}
