package com.qmuiteam.qmui.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** Stand-in for QMUI's QMUIWebView (QMUI is served only for AndroidX): a plain web view. */
public class QMUIWebView extends WebView {

    public QMUIWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
