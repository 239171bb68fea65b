package com.selnetra;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.selnetra.data.sharedprefs.AppSP;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import platform.PlatformServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as the phone would: the platform stand-in with the test's data, the central
 * server, geocoding and place search settings pointed at it, activities started from the intents
 * the app sends.
 */
public final class AppRun {

    private AppRun() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static PlatformServer running;

    /** Starts the platform stand-in with this data, in place of the last one, and points the app at it. */
    public static PlatformServer server(String json) throws Exception {
        if (running != null) {
            running.stop();
        }
        running = new PlatformServer(JsonParser.parseString(json).getAsJsonObject(), 0);
        AppSP.getInstance().saveCenterUrl(app(), running.url());
        AppSP.getInstance().saveGeocodeUrl(app(), running.placeUrl());
        AppSP.getInstance().savePlacesUrl(app(), running.searchUrl());
        System.setProperty("baidu.geocoder.url", running.placeUrl());
        return running;
    }

    /** The platform stand-in the last server(json) started. */
    public static PlatformServer running() {
        return running;
    }

    /** The manifest's launcher activity, started. */
    public static Activity launch() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertNotNull("no launcher activity", intent);
        return start(intent);
    }

    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The activity this one started last, started in turn. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        return start(intent);
    }

    /** Runs the main looper until the condition holds, as replies arrive from the network. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Waits until the activity started another one. */
    public static Intent waitForStart(Activity from) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Waits for a toast and answers its text. */
    public static String waitForToast() throws InterruptedException {
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
