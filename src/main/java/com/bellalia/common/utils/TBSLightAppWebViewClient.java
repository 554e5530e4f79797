/*
 * Intercepts page resource loads in a Tencent TBS WebView whose URL contains the bridge scheme
 * string. Each such request is queued on a fixed thread pool, dispatched by method name to the
 * LightJSBridge, and its encoded response is posted back into the page as a JavaScript call on the
 * UI thread. Navigation handling records the first page and the first non-bridge URL, so that a
 * back action landing on that URL while the first page is shown finishes the activity. tel, sms,
 * smsto and mailto links go to the system instead. onDestroy shuts the pool down, after which
 * bridge requests are dropped.
 */
package com.bellalia.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.Log;

import com.bellalia.common.lightbridge.LightAppActivity;
import com.bellalia.common.lightbridge.LightAppNativeRequest;
import com.bellalia.common.lightbridge.LightAppNativeResponse;
import com.bellalia.common.lightbridge.callback.LightJSBridge;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TBSLightAppWebViewClient extends WebViewClient {
	public static final String ACTIVITY_ID = "activityId";
	/**
	 * Matched with contains() in onLoadResource but with startsWith() in shouldOverrideUrlLoading;
	 * being static and non-final, a change affects every instance.
	 */
	public static String SCHEMA = "Bellalia_SimpleBridge:";
	/**
	 * Read only when a client is constructed, so changing it affects later clients only.
	 */
	public static int NUM_THREADS = 20;

	private LightAppListener mLightAppListener;

	private LightJSBridge jsBridge;
	protected WebView webview;

	/**
	 * First non-bridge URL seen by shouldOverrideUrlLoading while mReDirected is true; it is never
	 * reset afterwards.
	 */
	private String reDirectedUrl = null;
	private boolean isFirstUrl = true;
	private String mFirstUrl = "";// 打开的第一个页面
	/**
	 * Set from outside through setOnKeyBackFlag and cleared by the next non-preview
	 * shouldOverrideUrlLoading, so it applies to one navigation only.
	 */
	private boolean mOnKeyBack = false;
	protected ExecutorService executorSevice;
	protected Activity lightAppActivity;

	/**
	 * Cleared at the start of every process call; if it is true when dispatch returns, no result
	 * is sent to the page.
	 */
	private boolean isAsynLoadUrl = false;
	/**
	 * When false, every non-preview navigation other than the back-exit case is cancelled by
	 * returning true.
	 */
	private boolean mReDirected = true;

	/**
	 * In preview mode shouldOverrideUrlLoading returns true for every URL, so no navigation
	 * proceeds.
	 */
	private boolean isPreview = false;

	public TBSLightAppWebViewClient(Activity context, LightJSBridge jsBridge,
			WebView webview) {
		this.jsBridge = jsBridge;
		this.lightAppActivity = context;
		this.webview = webview;
		// Each client owns its own pool, and onDestroy is the only place that shuts it down.
		executorSevice = Executors.newFixedThreadPool(NUM_THREADS);
		mReDirected = true;
	}

	public TBSLightAppWebViewClient(Activity context, LightJSBridge jsBridge,
			WebView webview, boolean isPreview) {
		this.jsBridge = jsBridge;
		this.lightAppActivity = context;
		this.webview = webview;
		executorSevice = Executors.newFixedThreadPool(NUM_THREADS);
		mReDirected = true;
		this.isPreview = isPreview;
	}

	public TBSLightAppWebViewClient(Activity context, LightJSBridge jsBridge,
			boolean reRedirected, WebView webview, boolean isPreview) {
		this.jsBridge = jsBridge;
		this.lightAppActivity = context;
		this.webview = webview;
		executorSevice = Executors.newFixedThreadPool(NUM_THREADS);
		mReDirected = reRedirected;
		this.isPreview = isPreview;
	}

	public TBSLightAppWebViewClient(LightAppActivity context,
			LightJSBridge jsBridge, boolean reRedirected, WebView mWebview) {
		this.jsBridge = jsBridge;
		this.lightAppActivity = context;
		webview = mWebview;
		executorSevice = Executors.newFixedThreadPool(NUM_THREADS);
		mReDirected = reRedirected;
	}

	/**
	 * Bridge requests are queued only while the pool is running and the activity is not finishing.
	 * An exception from execute, such as a rejection after shutdown, is swallowed and the request
	 * is lost.
	 */
	public void onLoadResource(WebView view, String url) {
		Log.d("onLoadResource", url);
		if (url.contains(this.SCHEMA)) {
			try {
				if (!executorSevice.isShutdown()
						&& !lightAppActivity.isFinishing()) {
					executorSevice.execute(new Runnable() {
						@Override
						public void run() {
							process(url);
						}
					});
				}
			} catch (Exception e) {
			}
		} else {
			super.onLoadResource(view, url);
		}

	}

	/**
	 * The superclass result on the first call is discarded. Example: first page A, first
	 * intercepted URL B so reDirectedUrl is B. After the back flag is set, a navigation to B while
	 * the view still shows A stops loading and finishes the activity.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean ret = true;
		super.shouldOverrideUrlLoading(view, url);
		if (!isPreview) {
			if (null != url && url.equals(reDirectedUrl)
					&& mFirstUrl.equals(view.getUrl()) && mOnKeyBack) {
				// 当前降落url是重定向Url并且当前页面是第一个页面,按键，滑动返回，都这样做
				view.stopLoading();
				lightAppActivity.finish();
				mOnKeyBack = false;
			} else {
				// Cleared on this path as well, so a stale back flag cannot trigger an exit on a
				// later navigation.
				mOnKeyBack = false;
				if (mReDirected) {
					// 接着正常的操作
					if (!url.startsWith(this.SCHEMA)) {
						if (reDirectedUrl == null) {
							reDirectedUrl = url;
						}
					}

					if (url.startsWith("tel:") || url.startsWith("sms:")
							|| url.startsWith("smsto:")
							|| url.startsWith("mailto:")) {
						// startActivity throws when no app handles the scheme; the error is logged
						// and the load is still cancelled.
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(url));
							lightAppActivity.startActivity(intent);
						} catch (Exception e) {
							Log.e("LightAppWebViewClient", e.getMessage());
						}
						return true;
					} else {
						return super.shouldOverrideUrlLoading(view, url);
					}
				} else {
					return ret;
				}
			}
		}
		return ret;
	}

	/**
	 * Runs on a pool thread. Only getBigPhotos and getJumpLink reach the bridge; other method
	 * names leave resp untouched, but a response is still sent back.
	 */
	private void process(String reqString) {
		setAsynLoadUrl(false);
		LightAppNativeRequest req = new LightAppNativeRequest();
		LightAppNativeResponse resp = new LightAppNativeResponse();
		req.setContext(lightAppActivity);
		try {
			// 解析传递过来的数据
			req.parse(reqString);
			Message message = new Message();
			message.obj = req;
			if ("getBigPhotos".equals(req.getMethod())) {
				jsBridge.getBigPhotos(req, resp);
			} else if ("priviate_inviteDoctor".equals(req.getMethod())) {

			} else if ("priviate_searchDoctor".equals(req.getMethod())) {

			} else if ("setTitle".equals(req.getMethod())) {

			} else if ("getJumpLink".equals(req.getMethod())) {
				jsBridge.getJumpLink(req, resp);
			}
		} catch (Exception e) {
			// A parse or handler failure marks the response failed with the exception message.
			resp.fail(e.getMessage());
		}

		// 具备同步加载URL的条件 同步加载URL需要做H5页面回调
		if (!isAsynLoadUrl()) {
			AsynloadResult(req, resp, true);
		} else {
			AsynloadResult(req, resp, false);
		}
	}

	/**
	 * 异步调用，处理结果
	 *
	 * @param req
	 * @param resp
	 * @param isLoad
	 */
	public void AsynloadResult(final LightAppNativeRequest req,
			LightAppNativeResponse resp, boolean isLoad) {
		// callbackId and data are read on the worker thread, and the WebView call is posted so it
		// runs on the UI thread. Both values are inserted verbatim, so the script is only valid if
		// each is already JavaScript expression text.
		if (isLoad) {
			final String callbackId = req.getCallbackId();
			final String data = resp.encode();
			webview.post(new Runnable() {
				@Override
				public void run() {
					String ret = String.format(
							"javascript:JSBridge.handleMessageFromDC(%s,%s)",
							callbackId, data);
					webview.loadUrl(ret);
				}
			});
		}

	}

	/**
	 * Already queued tasks may still run, but onLoadResource stops queueing new ones once
	 * isShutdown is true.
	 */
	public void onDestroy() {
		if (null != executorSevice) {
			executorSevice.shutdown();
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Only the very first onPageStarted is recorded, even if that page later redirects.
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

	public LightAppListener getmLightAppListener() {
		return mLightAppListener;
	}

	public void setmLightAppListener(LightAppListener mLightAppListener) {
		this.mLightAppListener = mLightAppListener;
	}

	public void setOnKeyBackFlag(boolean flag) {
		mOnKeyBack = flag;
	}

	public boolean isAsynLoadUrl() {
		return isAsynLoadUrl;
	}

	public void setAsynLoadUrl(boolean isAsynLoadUrl) {
		this.isAsynLoadUrl = isAsynLoadUrl;
	}

	/**
	 * Runs through a javascript: URL, so no return value comes back.
	 */
	public void evaluateJavascript(String javascriptCommand) {
		webview.loadUrl("javascript:" + javascriptCommand);
	}

	public String getJavascriptFileString() {
		return assetFile2Str("JSBridge-1.0.0.js");
	}

	/**
	 * Reads the asset line by line. Lines that hold only a // comment are dropped, for example "
	 * // x", while "var a=1; // x" is kept whole. Kept lines are joined without line breaks, and
	 * null is returned on any failure.
	 */
	public String assetFile2Str(String urlStr) {
		InputStream in = null;
		try {
			in = webview.getContext().getAssets().open(urlStr);
			BufferedReader buffReader = new BufferedReader(
					new InputStreamReader(in));
			StringBuilder strBuilder = new StringBuilder();

			String line;
			do {
				line = buffReader.readLine();
				if (line != null && !line.matches("^\\s*\\/\\/.*")) {
					strBuilder.append(line);
				}
			} while (line != null);
			buffReader.close();
			in.close();
			return strBuilder.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {

				}
			}
		}
		return null;
	}

	public interface LightAppListener {
		void onPageStarted(WebView view, String url, Bitmap favicon);
		void onPageFinished(WebView view, String url);
	}
}
