/*
 * Checks under Robolectric that the refresh broadcast makes the app register with the WeChat SDK.
 * The test sends the broadcast, lets the main looper run and expects exactly one recorded app id.
 */
package com.selnetra.hangtonggps_baidu.wxapi;

import android.content.Intent;
import android.os.Looper;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.selnetra.AppRun.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppRegisterTest {

    @Test
    public void weChatsBroadcastMakesTheAppRegister() {
        // Clearing first means ids recorded before the broadcast, for instance at app start, are
        // not counted.
        WXAPIFactory.registeredAppIds.clear();
        app().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // Robolectric queues the broadcast on the main looper, so it must go idle before the
        // receiver has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, WXAPIFactory.registeredAppIds.size());
    }
}
