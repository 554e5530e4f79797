/*
 * Connects a light-app WebView page to native screens. A page signals a bridge call by loading a
 * resource whose URL contains SCHEMA. onLoadResource hands each such URL to a fixed thread pool,
 * process parses it into a LightAppNativeRequest and posts a Message to handler for the UI work,
 * and AsynloadResult replies by loading a javascript: URL that calls JSBridge.handleMessageFromDC.
 * shouldOverrideUrlLoading steers navigation using the first page URL recorded by onPageStarted
 * and the first non-bridge URL it saw itself, and can close the activity on a back press. setTitle
 * and mLightAppListener are optional hooks the owning screen sets.
 */
package com.bellalia.dgroupdoctorcompany.js;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.bellalia.common.media.utils.MActivityManager;
import com.bellalia.dgroupdoctorcompany.activity.HospitalActivity;
import com.bellalia.dgroupdoctorcompany.activity.InvateDoctorByPhoneWeiXinActity;
import com.bellalia.dgroupdoctorcompany.activity.InviteDoctorActivity;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.entity.IMPhontos;
import com.bellalia.dgroupdoctorcompany.entity.PrivateInvateDoctorJS;
import com.bellalia.dgroupdoctorcompany.entity.TitleJS;
import com.bellalia.dgroupdoctorcompany.js.provider.EdaJSBridgeProvider;
import com.bellalia.qa.activity.MultiImageViewerActivity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LightAppWebViewClient extends com.bellalia.common.lightbridge.LightAppWebViewClient {
    public static final String ACTIVITY_ID = "activityId";
    private static final int GET_PHONTS = 1;
    private static final int INVATE_DOCTOR = 2;
    private static final int SEARCH_DOCTOR = 3;
    private static final int SET_TITLE = 4;
    private static final int SET_TITLE_BUTTON = 6;
    /**
     * Read only in the constructor, so changing it later leaves an existing client's pool size
     * unchanged.
     */
    public static int NUM_THREADS = 20;
    /**
     * onLoadResource treats any URL containing this text as a bridge call, while
     * shouldOverrideUrlLoading checks for it only as a prefix.
     */
    public static String SCHEMA = "Bellalia_SimpleBridge:";
    private LightAppListener mLightAppListener;
    protected LightAppActivity lightAppActivity;
    protected WebView webview;
    protected EdaJSBridgeProvider jsBridge;
    protected ExecutorService executorSevice;
    public SetTitle setTitle;
    /**
     * First URL offered to shouldOverrideUrlLoading that does not start with SCHEMA; it is set
     * once and never reset to null.
     */
    private String reDirectedUrl = null;
    private boolean isFirstUrl = true;
    /**
     * URL of the first page started, captured once in onPageStarted while isFirstUrl is true.
     */
    private String mFirstUrl = "";
    /**
     * Set by setOnKeyBackFlag and cleared by the next shouldOverrideUrlLoading call, so it affects
     * only that one navigation.
     */
    private boolean mOnKeyBack = false;
    /**
     * True while the last processed request is a setMenuButton call whose reply is deferred.
     */
    private boolean isAsynLoadUrl = false;
    /** The page's setMenuButton call: answered when the screen's menu button is tapped. */
    public LightAppNativeRequest menuRequest;

    public LightAppWebViewClient(LightAppActivity context) {
        super(context, null, false);

        this.lightAppActivity = context;
        this.webview = lightAppActivity.getWebview();
        this.jsBridge = new EdaJSBridgeProvider();
        // Bridge calls run on these pool threads, not the UI thread; handler moves the UI work
        // back.
        executorSevice = Executors
                .newFixedThreadPool(NUM_THREADS);
    }

    @Override
    public void onLoadResource(WebView view, final String url) {
        super.onLoadResource(view, url);
        // Ordinary resources go only to the base class; bridge URLs are also queued for process.
        if (!url.contains(SCHEMA)) {
            super.onLoadResource(view, url);
        } else {
            try {
                // Once onDestroy has shut the pool down, or the activity is finishing, bridge
                // calls are dropped with no reply to the page.
                if (executorSevice.isShutdown() || lightAppActivity.isFinishing() ) {
                    return;
                }
                // If execute throws, the exception is swallowed and the page gets no reply for
                // that call.
                executorSevice.execute(new Runnable() {
                    @Override
                    public void run() {
                        process(url);
                    }
                });
            } catch (Exception e) {
            }

        }

    }

    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
    }

    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean flag = true;

        // Closes the screen instead of loading the request, e.g. with the view on first page A and
        // a back press pending, a request to load the recorded URL B finishes the activity.
        if (url != null && url.equals(reDirectedUrl) && mFirstUrl.equals(view.getUrl()) && mOnKeyBack) {
            view.stopLoading();
            lightAppActivity.finish();
            mOnKeyBack = false;
        } else {
            mOnKeyBack = false;
            // Records only the first non-bridge URL; later ones leave reDirectedUrl unchanged.
            if (!url.startsWith(SCHEMA) && reDirectedUrl == null) {
                reDirectedUrl = url;
            }

            // Dial, message and mail links go to the system through ACTION_VIEW and flag stays
            // true, so the WebView does not load them itself, even when starting the intent fails.
            if (url.startsWith("tel:") || url.startsWith("sms:")
                    || url.startsWith("smsto:") || url.startsWith("mailto:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    lightAppActivity.startActivity(intent);
                } catch (Exception e) {
                    Log.e("LightAppWebViewClient", e.getMessage());
                }
            } else {
                flag = super.shouldOverrideUrlLoading(view, url);
            }
        }
        return flag;
    }

    /**
     * Runs on a pool thread for one bridge URL. Known method names map to message codes and are
     * posted to handler; an unknown name leaves what at 0, so handler matches no branch, but a
     * reply is still sent.
     */
    private void process(String reqString) {
        // Cleared first; this request's reply is sent unless it is a setMenuButton call.
        setAsynLoadUrl(false);
        boolean asynLoad = false;
        LightAppNativeRequest req = new LightAppNativeRequest();
        LightAppNativeResponse resp = new LightAppNativeResponse();
        req.setContext(lightAppActivity);
        try {
            req.parse(reqString);
            Message message = new Message();
            message.obj = req;
            if (TextUtils.isEmpty(req.getMethod())) {
                // Returns before AsynloadResult, so the page's callback never fires for a request
                // with an empty method.
                return;

            } else if ("getBigPhotos".equals(req.getMethod())) {
                message.what = GET_PHONTS;

            } else if ("priviate_inviteDoctor".equals(req.getMethod())) {
                message.what = INVATE_DOCTOR;

            } else if ("priviate_searchDoctor".equals(req.getMethod())) {
                message.what = SEARCH_DOCTOR;

            } else if ("setTitle".equals(req.getMethod()) ) {
                message.what = SET_TITLE;

            } else if ("setMenuButton".equals(req.getMethod()) ) {
                message.what = SET_TITLE_BUTTON;
                // A later setMenuButton call overwrites the request stored here.
                menuRequest = req;
                setAsynLoadUrl(true);
                asynLoad = true;

            }
            handler.sendMessage(message);
        } catch (Exception e) {
            // A parse error still falls through to AsynloadResult below, so the page receives the
            // failure message.
            resp.fail(e.getMessage());
        }
        // Only a setMenuButton request reaches the false branch, which sends nothing now.
        if (!asynLoad) {
            AsynloadResult(req, resp, true);
        } else {
            AsynloadResult(req, resp, false);
        }
    }

    /**
     * Receives the Message from process; params is read for every message, but only the five codes
     * below act on it.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Gson gson = new Gson();
            String params = ((LightAppNativeRequest) msg.obj).getParams().toString().replace("\\/", "/");
            if (msg.what == GET_PHONTS) {
                IMPhontos phontos = gson.fromJson(params, IMPhontos.class);
                // Starts go through CompanyApplication.context rather than lightAppActivity, hence
                // FLAG_ACTIVITY_NEW_TASK on each intent.
                Intent it = new Intent(CompanyApplication.context,
                        MultiImageViewerActivity.class);
                it.putExtra("position", phontos.index);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.putStringArrayListExtra("imageUrls", phontos.urls);
                CompanyApplication.context.startActivity(it);


            } else if (msg.what == INVATE_DOCTOR) {
                PrivateInvateDoctorJS privateInvateDoctorJS = gson.fromJson(params, PrivateInvateDoctorJS.class);
                Intent intent = new Intent(CompanyApplication.context,
                        InvateDoctorByPhoneWeiXinActity.class);
                intent.putExtra("activityId", privateInvateDoctorJS.activityId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                CompanyApplication.context.startActivity(intent);
                MActivityManager.getInstance().finishActivityE(InviteDoctorActivity.class);
            } else if (msg.what == SEARCH_DOCTOR) {
                PrivateInvateDoctorJS privateInvateDoctorJS = gson.fromJson(params, PrivateInvateDoctorJS.class);
                Intent intent = new Intent(CompanyApplication.context,
                        HospitalActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(ACTIVITY_ID, privateInvateDoctorJS.activityId);
                // The showsearch extra carries the same text as its key.
                intent.putExtra("showsearch", "showsearch");
                CompanyApplication.context.startActivity(intent);
                MActivityManager.getInstance().finishActivityE(InviteDoctorActivity.class);
            } else if (msg.what == SET_TITLE) {
                // With no SetTitle hook attached, title and menu-button requests are dropped,
                // though a setMenuButton request still stays in menuRequest.
                if (setTitle != null) {
                    TitleJS titleBean = gson.fromJson(params, TitleJS.class);
                    setTitle.setTitle(titleBean.title);
                }

            } else if (msg.what == SET_TITLE_BUTTON) {
                if (setTitle != null) {
                    TitleJS menuButtonBean = gson.fromJson(params, TitleJS.class);
                    setTitle.setTitleRightButton(menuButtonBean);
                }
            }
        }
    };

    /**
     * Sends a reply only when isLoad is true. The callback id becomes a JS literal, the encoded
     * response is inserted as is, and the call is posted to the WebView's UI thread; e.g. id 7
     * gives javascript:JSBridge.handleMessageFromDC(7,<data>).
     */
    public void AsynloadResult(LightAppNativeRequest req, LightAppNativeResponse resp, boolean isLoad) {
        if (isLoad == true) {
            final String callbackId = toJsLiteral(req.getCallbackId());
            final String data = resp.encode();
            webview.post(new Runnable() {
                @Override
                public void run() {
                    String ret = String.format("javascript:JSBridge.handleMessageFromDC(%s,%s)", callbackId, data);
                    webview.loadUrl(ret);
                }
            });
        }
    }

    /**
     * Null becomes null, text that parses as a JSON primitive is re-serialized (12 stays 12), and
     * an object, array or unparsable text is quoted as a string, e.g. {a:1} becomes "{a:1}".
     */
    private static String toJsLiteral(String value) {
        if (value == null) {
            return "null";
        }
        Gson gson = new Gson();
        try {
            JsonElement element = new JsonParser().parse(value);
            if (element.isJsonPrimitive()) {
                return gson.toJson(element);
            }
        } catch (RuntimeException e) {
        }
        return gson.toJson(value);
    }

    /**
     * Stops the pool from taking new bridge calls, which onLoadResource then drops; tasks already
     * queued still run.
     */
    public void onDestroy() {
        if (executorSevice != null) {
            executorSevice.shutdown();
        }

    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (isFirstUrl) {
            mFirstUrl = url;
            isFirstUrl = false;
        }

        super.onPageStarted(view, url, favicon);

        if (null != mLightAppListener) {
            mLightAppListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (null != mLightAppListener) {
            mLightAppListener.onPageFinished(view, url);
        }


    }


    /**
     * Cancels the load on any SSL error, whatever its type.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    public LightAppListener getmLightAppListener() {
        return mLightAppListener;
    }

    public void setmLightAppListener(LightAppListener mLightAppListener) {
        this.mLightAppListener = mLightAppListener;
    }

    /**
     * Must be set before the back navigation reaches shouldOverrideUrlLoading, since that call
     * clears it.
     */
    public void setOnKeyBackFlag(boolean flag) {
        mOnKeyBack = flag;
    }

    public boolean isAsynLoadUrl() {
        return isAsynLoadUrl;
    }

    public void setAsynLoadUrl(boolean asynLoadUrl) {
        isAsynLoadUrl = asynLoadUrl;
    }


    /**
     * Uses loadUrl with a javascript: URL and, unlike AsynloadResult, does not post it, so callers
     * must already be on the WebView's thread.
     */
    public void evaluateJavascript(String javascriptCommand) {
        webview.loadUrl("javascript:" + javascriptCommand);
    }

    /**
     * Returns null if the asset cannot be read.
     */
    public String getJavascriptFileString() {
        return assetFile2Str("JSBridge-1.0.0.js");
    }

    /**
     * Reads an asset into one string, dropping lines whose first non-space characters are // and
     * joining the rest with no line breaks. On any exception it prints the trace and returns null;
     * the finally block closes the input stream in both cases.
     */
    public String assetFile2Str(String assetFileName) {
        InputStream in = null;
        BufferedReader bufr = null;
        try {
            in = webview.getContext().getAssets().open(assetFileName);
            bufr = new BufferedReader(new InputStreamReader(in));
            String line = null;
            StringBuilder sb = new StringBuilder();
            do {
                line = bufr.readLine();
                if (line != null && !line.matches("^\\s*\\/\\/.*")) {
                    sb.append(line);
                }
            } while (line != null);
            bufr.close();
            in.close();
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * Optional observer the owning screen can set; page start and finish reach it after the base
     * class handles them.
     */
    public interface LightAppListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);
    }

    /**
     * Set by the owning screen to apply setTitle and setMenuButton requests, which arrive from
     * handler.
     */
    public interface SetTitle {
        void setTitle(String title);
        void setTitleRightButton(TitleJS menuButtonBean);
    }
}
