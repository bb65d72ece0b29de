/*
 * Caches the screen density in dpi after the first lookup. Later calls ignore their context and
 * return the stored value.
 */
package com.brirenix.hanju.tv_library.common;

import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceUtil {

    private static int densityDpi = 0;
    public static int getDensity(Context context) {
        if (densityDpi == 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            densityDpi = dm.densityDpi;
        }
        return densityDpi;
    }
}
