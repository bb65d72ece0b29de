/*
 * Reads the width from the given context's resources on every call.
 */
package com.brirenix.hanju.tv_library.common;

import android.content.Context;

public class WindowUtil {

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
