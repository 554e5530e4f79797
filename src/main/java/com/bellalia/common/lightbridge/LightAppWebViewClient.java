/*
 * Routes what a light-app page loads. Bridge URLs are parsed on a pool of four threads and
 * dispatched by method name to the LightJSBridge. The encoded response is then posted back to the
 * main thread and run in the page as a javascript: URL that carries the request's callback id.
 * Dial, message and mail links go to other apps; other links load in the same view when
 * overrideUrl is set. onDestroy shuts the pool, after which bridge calls are dropped.
 */
package com.bellalia.common.lightbridge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bellalia.common.lightbridge.callback.LightJSBridge;
import com.bellalia.common.utils.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * WebViewClient of the light-app screens: bridge calls (LightAppNativeRequest.SCHEMA) go to the
 * screen's LightJSBridge and their answer back to JSBridge.handleMessageFromDC; tel:, sms:, smsto:
 * and mailto: links open outside; page start and finish are reported to the listener. The app's
 * js.LightAppWebViewClient extends it with no bridge of its own here: it answers the calls itself.
 */
public class LightAppWebViewClient extends WebViewClient {
    private final Activity activity;
    private final LightJSBridge bridge;
    private final boolean overrideUrl;
    /**
     * Up to four bridge calls run at once, so answers can reach the page in a different order than
     * the calls were made. The callback id lets the page match each answer to its call.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private LightAppListener mLightAppListener;

    public interface LightAppListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);
    }

    public LightAppWebViewClient(Activity activity, LightJSBridge bridge, boolean overrideUrl) {
        this.activity = activity;
        this.bridge = bridge;
        this.overrideUrl = overrideUrl;
    }

    public void setmLightAppListener(LightAppListener listener) {
        mLightAppListener = listener;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // Here any URL that merely contains the scheme counts as a bridge call, and a null bridge
        // lets the load go on as normal.
        if (url != null && url.contains(LightAppNativeRequest.SCHEMA) && bridge != null) {
            handleBridge(view, url);
        } else {
            super.onLoadResource(view, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return false;
        }
        if (url.startsWith(LightAppNativeRequest.SCHEMA) && bridge != null) {
            handleBridge(view, url);
            return true;
        }
        if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("smsto:") || url.startsWith("mailto:")) {
            try {
                // ACTION_VIEW on the raw URI lets the dialer, messaging or mail app take it. When
                // no app can, the exception is logged and the link is still reported as handled.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                Logger.e("LightAppWebViewClient", String.valueOf(e.getMessage()));
            }
            return true;
        }
        // With overrideUrl the view loads the link itself and reports it handled; otherwise false
        // lets the WebView load it normally.
        if (overrideUrl) {
            view.loadUrl(url);
            return true;
        }
        return false;
    }

    private void handleBridge(final WebView view, final String url) {
        // A call arriving after onDestroy, or while the screen is finishing, is dropped and the
        // page gets no answer.
        if (executor.isShutdown() || activity.isFinishing()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final LightAppNativeRequest req = new LightAppNativeRequest();
                LightAppNativeResponse resp = new LightAppNativeResponse();
                req.setContext(activity);
                // Handler methods run on the pool thread, not the main thread. Any exception,
                // including a parse failure, becomes a failed response carrying its message.
                try {
                    req.parse(url);
                    if ("getBigPhotos".equals(req.getMethod())) {
                        bridge.getBigPhotos(req, resp);
                    } else if ("getJumpLink".equals(req.getMethod())) {
                        bridge.getJumpLink(req, resp);
                    } else if ("setTitle".equals(req.getMethod())) {
                        bridge.setTitle(req, resp);
                    } else {
                        resp.fail("unknown method " + req.getMethod());
                    }
                } catch (Exception e) {
                    resp.fail(e.getMessage());
                }
                // Example: callback id 7 and an untouched response give
                // javascript:JSBridge.handleMessageFromDC("7",{"success":true,"resultMsg":"","data":null}),
                // with keys in whatever order JSONObject emits them. A null callback id is quoted
                // as "null".
                final String js = String.format("javascript:JSBridge.handleMessageFromDC(%s,%s)",
                        org.json.JSONObject.quote(String.valueOf(req.getCallbackId())), resp.encode());
                // WebView methods must run on the main thread, hence the post.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.loadUrl(js);
                    }
                });
            }
        });
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (mLightAppListener != null) {
            mLightAppListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mLightAppListener != null) {
            mLightAppListener.onPageFinished(view, url);
        }
    }

    public void onDestroy() {
        executor.shutdown();
    }
}
