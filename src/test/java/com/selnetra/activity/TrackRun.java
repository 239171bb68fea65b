/*
 * Shared fixture for the track screen tests. It serves data with the same three timed points for
 * both devices and two named places. Its start-up helper logs in, records the running server in a
 * static field, stores the map choice and can switch the current tracker; small view helpers read
 * texts and turn wheels. TrackRun.server is set only by main, so tests that stop it in teardown
 * must call main first.
 */
package com.selnetra.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liteguardian.wheelview.WheelView;
import com.selnetra.AppRun;
import com.selnetra.data.sharedprefs.UserSP;
import com.selnetra.info.Tracker;
import com.selnetra.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

import platform.PlatformServer;

import static com.selnetra.AppRun.app;

/**
 * Ann's main screen for the track screens: the platform stand-in up with her trackers' positions
 * on 2024-05-01 and two named places, the map chosen, the phone at a known place.
 */
final class TrackRun {

    /**
     * Three points in time order; the screens' step and calorie totals are their sums, 2100 and
     * 90.
     */
    private static final String POINTS = """
            [{"lat":22.5120,"lng":113.9530,"direction":45,"speed":3.5,"steps":800,"calorie":30,
              "collect_datetime":"2024-05-01 08:00:00"},
             {"lat":22.5280,"lng":114.0010,"direction":60,"speed":5,"steps":700,"calorie":35,
              "collect_datetime":"2024-05-01 09:10:00"},
             {"lat":22.5425,"lng":114.0570,"direction":80,"speed":4.2,"steps":600,"calorie":25,
              "collect_datetime":"2024-05-01 10:30:00"}]""";

    /**
     * %1$s puts the same POINTS array under both device serial numbers.
     */
    static final String DATA = """
            {"users":[{"userName":"ann@example.com","pwd":"secret1","devices":["111","555"]}],
             "devices":[{"device_sn":"111","nickname":"Rex","ranges":2,"protocol_type":1},
                        {"device_sn":"555","nickname":"Kim","ranges":5,"protocol_type":1}],
             "tracks":{"111":%1$s,"555":%1$s},
             "places":[{"name":"Shenzhen Bay Park","lat":22.5100,"lng":113.9500},
                       {"name":"Civic Centre","lat":22.5430,"lng":114.0580}]}""".formatted(POINTS);

    static PlatformServer server;

    private TrackRun() {
    }

    /** map 0 Baidu, 1 Google; watch: the watch Kim is the current tracker, else the pet Rex */
    static Activity main(int map, boolean watch) throws Exception {
        Activity main = MainActivityTest.loggedIn(DATA);
        server = AppRun.running();
        // The map choice is stored before any track screen opens, so the track screen opened
        // afterwards follows it.
        UserSP.getInstance().saveServerAndMap(app(), map);
        if (watch) {
            // The second device in the served order becomes the current tracker.
            Tracker kim = UserUtil.getUserInfo(app()).device_list.get(1);
            UserUtil.saveCurrentTracker(app(), kim);
        }
        // commit writes synchronously, so the phone's position is stored before the caller opens a
        // screen; mode 0 is MODE_PRIVATE.
        app().getSharedPreferences("phone", 0).edit().putString("lat", "22.5").putString("lng", "114.0").commit();
        return main;
    }

    /**
     * The id must name a TextView under root; otherwise the cast or the null lookup throws.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole window through its decor view.
     */
    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** turns the wheels of these ids to these items */
    static void turn(Activity activity, int... idsAndItems) {
        // Arguments are id, item pairs: ten values turn five wheels at i = 0, 2, 4, 6 and 8, while
        // an odd count makes the last id read past the array and throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < idsAndItems.length; i += 2) {
            ((WheelView) activity.findViewById(idsAndItems[i])).setCurrentItem(idsAndItems[i + 1]);
        }
    }

    /** the wheels under a view, in order */
    static List<WheelView> wheels(View view) {
        List<WheelView> found = new ArrayList<>();
        // Searches depth-first in child order; a WheelView is taken as a leaf, so wheels nested
        // inside one are not collected.
        if (view instanceof WheelView) {
            found.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(wheels(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
