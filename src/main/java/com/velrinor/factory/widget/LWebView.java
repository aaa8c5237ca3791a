/*
 * The constructor wires the WebView: a plain WebViewClient keeps link navigation inside the view,
 * and a WebChromeClient forwards each progress change to the optional listener. setupSettings is a
 * separate call that turns on JavaScript and DOM storage.
 */
package com.velrinor.factory.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView that keeps its pages inside itself and reports their load progress.
 */
public class LWebView extends WebView {

    public interface OnLoadListener {
        void onLoadStart(WebView view, int progress);

        void onLoadFinish(WebView view, int progress);
    }

    /**
     * Null until setOnLoadListener; progress events are dropped while it is null.
     */
    private OnLoadListener onLoadListener;

    public LWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (onLoadListener == null) return;
                // Anything under 100 is still loading.
                if (newProgress < 100) {
                    // Example: progress 40 calls onLoadStart, which can repeat many times per
                    // page; 100 calls onLoadFinish.
                    onLoadListener.onLoadStart(view, newProgress);
                } else {
                    onLoadListener.onLoadFinish(view, newProgress);
                }
            }
        });
    }

    public void setupSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }
}
