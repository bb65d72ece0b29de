/*
 * Gives a BaseRController subclass its layout and view lookup: getLayoutRes names the layout, and
 * initViews finds the state TextView in it by id.
 */
package com.brirenix.hanju.tv_library.media.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brirenix.hanju.tv_library.R;

public class DLNAController extends BaseRController {

    /**
     * Null until initViews runs, and still null if the layout has no view with that id.
     */
    private TextView stateTv;

    public DLNAController(Context context) {
        super(context);
    }

    public DLNAController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DLNAController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.video_dlna_controller;
    }

    @Override
    protected void initViews() {
        // The cast throws ClassCastException if the view with this id is not a TextView.
        stateTv = (TextView) findViewById(R.id.dlna_controller_state_tv);
    }

    public void setStateHint(String state) {

    }
}
