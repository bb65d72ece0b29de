/*
 * Builds the player's top bar with a title, a back button and a type selector showing the current
 * type; the share and DLNA buttons are hidden in initViews. Back and title clicks finish the host,
 * so the view's Context must be an Activity or the cast fails. A selector click reports the
 * trimmed label text to mCallback.onTopSelectType, and getType reads the same trimmed text.
 */
package com.brirenix.babytv.media.controller;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.babytv.R;
import com.brirenix.hanju.tv_library.common.StringUtil;
import com.brirenix.hanju.tv_library.media.controller.AbsTopController;

public class TopController extends AbsTopController implements View.OnClickListener {
    private TextView mTitleTV;
    private TextView mTypeTV;
    private RelativeLayout mTypeRL;

    public TopController(Context context) {
        super(context);
    }

    public TopController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.baby_video_top_view;
    }

    @Override
    protected void initViews() {
        mTitleTV = ((TextView) findViewById(R.id.baby_video_layout_title_tv));
        mTypeTV = ((TextView) findViewById(R.id.baby_video_layout_select_tv));
        mTypeRL = (RelativeLayout) findViewById(R.id.baby_video_layout_select_rl);
        mTypeRL.setOnClickListener(this);
        mTitleTV.setOnClickListener(this);
        findViewById(R.id.baby_video_layout_back_rl).setOnClickListener(this);
        findViewById(R.id.baby_video_layout_share_rl).setOnClickListener(this);
        findViewById(R.id.baby_video_layout_share_rl).setVisibility(GONE);
        findViewById(R.id.baby_video_layout_dlna_rl).setOnClickListener(this);
        findViewById(R.id.baby_video_layout_dlna_rl).setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.baby_video_layout_back_rl:
            // The back button and the title share one case and both close the screen.
            case R.id.baby_video_layout_title_tv:
                ((Activity) getContext()).finish();
                break;
            case R.id.baby_video_layout_select_rl:
                if (mCallback != null) {
                    mCallback.onTopSelectType(mTypeTV.getText().toString().trim());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String getType() {
        // trim removes the space that setType appends; setType("中文") shows "中文 " and getType
        // returns "中文".
        return mTypeTV.getText().toString().trim();
    }

    @Override
    public void setType(final String type) {
        // An empty type hides the selector as INVISIBLE, so it keeps its space in the layout, and
        // disables it so it can't be clicked.
        if (!StringUtil.isEmpty(type)) {
            mTypeRL.setEnabled(true);
            mTypeRL.setVisibility(VISIBLE);
            mTypeTV.setText(type + " ");
        } else {
            mTypeRL.setVisibility(INVISIBLE);
            mTypeRL.setEnabled(false);
            mTypeTV.setText(type + " ");
        }
    }

    @Override
    public void hideType() {
        // Same as the empty branch of setType, but the current label text is kept, so getType
        // still returns it.
        mTypeRL.setVisibility(INVISIBLE);
        mTypeRL.setEnabled(false);
    }


    @Override
    public void setTitle(String title) {
        mTitleTV.setText(title);
    }
}
