package com.selnetra.app;

import com.jalrarel.app.thirdparty.EXCDController;
import com.mediatek.wearable.WearableManager;

import java.lang.reflect.Field;

/**
 * The application as Robolectric makes it for each test (it takes "Test" + the manifest's
 * application class): each test starts as a new process would, without the watch controller,
 * and its context, of the test before.
 */
public class TestAppApplication extends AppApplication {

    @Override
    public void onCreate() {
        try {
            Field instance = EXCDController.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        WearableManager.getInstance().getControllers().clear();
        WearableManager.getInstance().getSent().clear();
        super.onCreate();
    }
}
