package com.brirenix.hanju.tv_library.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The player's web view, declared in its layout. VideoSourceLoader reads its user agent.
 */
public class RalmezaWebView extends WebView {

    public RalmezaWebView(Context context) {
        super(context);
    }

    public RalmezaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
