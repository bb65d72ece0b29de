package com.ralmeza.common.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * Base of the app's activities. It sets no content view and registers nothing, so subclasses may
 * still ask for window features after super.onCreate.
 */
public class BaseActivity extends Activity {

    /**
     * 启动 clazz 并关闭当前页面
     */
    protected void startActiAndFinish(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
        finish();
    }

    /**
     * 沉浸式状态栏：从 4.4 起状态栏透明，view（标题栏）顶部留出状态栏的高度
     */
    protected void setImmerseLayout(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                    view.getPaddingRight(), view.getPaddingBottom());
        }
    }
}
