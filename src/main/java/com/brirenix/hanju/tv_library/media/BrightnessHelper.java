package com.brirenix.hanju.tv_library.media;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Brightness on the system scale 0..255. Setting it changes only this activity's window.
 */
public class BrightnessHelper {

    public static int getScreenBrightness(Activity activity) {
        float windowValue = activity.getWindow().getAttributes().screenBrightness;
        if (windowValue >= 0) {
            return (int) (windowValue * 255);
        }
        // The window follows the system setting until setBrightness is called.
        return Settings.System.getInt(activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    public static void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness / 255f;
        activity.getWindow().setAttributes(lp);
    }
}
