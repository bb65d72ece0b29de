package com.ralmeza.common.transform;

import android.content.Context;

import com.brirenix.hanju.tv_library.blur.RoundedTansformation;

/**
 * 圆角: the library's RoundedTansformation under the name the app's screens use.
 */
public class RoundedCornerTransformation extends RoundedTansformation {

    public RoundedCornerTransformation(Context context, int radius, int margin) {
        super(context, radius, margin);
    }
}
