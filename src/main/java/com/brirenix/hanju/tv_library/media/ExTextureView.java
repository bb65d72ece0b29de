/*
 * TextureView subclass whose destroyView runs the view's own detach teardown on demand, without
 * removing the view from its parent, so the owner can end the surface early.
 */
package com.brirenix.hanju.tv_library.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class ExTextureView extends TextureView {
    public ExTextureView(Context context) {
        super(context);
    }

    public ExTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void destroyView() {
        onDetachedFromWindow();
    }
}
