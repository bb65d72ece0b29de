/*
 * Shared RelativeLayout base for controllers: after XML inflation it inflates the subclass layout
 * into itself, then calls initViews so the subclass can bind the children, and it offers show,
 * hide and visibility checks.
 */
package com.brirenix.hanju.tv_library.media.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public abstract class BaseRController extends RelativeLayout {

    public BaseRController(Context context) {
        super(context);
    }

    public BaseRController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Runs only when the view is inflated from XML, because onFinishInflate is not called for
        // views built in code.
        LayoutInflater.from(getContext())
                .inflate(getLayoutRes(), this);

        initViews();
    }

    protected abstract int getLayoutRes();

    protected abstract void initViews();

    /**
     * INVISIBLE keeps the space this view takes in the layout, unlike GONE.
     */
    public void hide() {
        setVisibility(INVISIBLE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }


    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }
}
