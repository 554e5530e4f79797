package com.bellalia.dgroupdoctorcompany.js;

import android.webkit.WebChromeClient;

/**
 * The light app's chrome client; LightAppActivity overrides the callbacks it handles.
 */
public class LightAppWebViewChromeClient extends WebChromeClient {
}
