package com.brirenix.babytv.app;

import com.ralmeza.common.ui.base.BaseActivity;

/**
 * Base of the home screen, whose tabs are framework fragments. onScreen is true between onResume
 * and onPause.
 */
public class BaseFragmentActivity extends BaseActivity {

    protected boolean onScreen = false;

    @Override
    protected void onResume() {
        super.onResume();
        onScreen = true;
    }

    @Override
    protected void onPause() {
        onScreen = false;
        super.onPause();
    }
}
