package com.bellalia.dgroupdoctorcompany.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.dgroupdoctorcompany.activity.LitterAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A light app's page calls the JS bridge: the call reaches its handler and the page gets its reply. */
@RunWith(RobolectricTestRunner.class)
public class LightAppBridgeTest {

    private LitterAppActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LitterAppActivity.class)
                .putExtra("urls", "http://127.0.0.1/app/index.html").putExtra("appIdLitterApp", "a1");
        return Robolectric.buildActivity(LitterAppActivity.class, intent).setup().get();
    }

    private String bridge(LitterAppActivity a, String json) {
        a.getWebviewClient().onLoadResource(a.getWebview(), "Bellalia_SimpleBridge:" + Uri.encode(json));
        final String[] last = new String[1];
        TestBackend.waitFor(() -> {
            last[0] = shadowOf(a.getWebview()).getLastLoadedUrl();
            return last[0] != null && last[0].startsWith("javascript:");
        });
        return last[0];
    }

    @Test
    public void setTitleReachesTheScreenAndAnswersThePage() {
        LitterAppActivity a = open();
        String reply = bridge(a, "{\"method\":\"setTitle\",\"callbackId\":7,\"params\":{\"title\":\"拜访记录\"}}");
        assertTrue(reply, reply.startsWith("javascript:JSBridge.handleMessageFromDC(7,{\"success\":true"));
        TestBackend.waitFor(() -> "拜访记录".equals(((TextView) a.findViewById(R.id.tv_title)).getText().toString()));
    }

    @Test
    public void brokenCallIsAnsweredAsFailed() {
        LitterAppActivity a = open();
        String reply = bridge(a, "{\"method\":");
        assertTrue(reply, reply.startsWith("javascript:JSBridge.handleMessageFromDC(null,{\"success\":false"));
        assertEquals("a1", com.bellalia.dgroupdoctorcompany.app.CompanyApplication.appIdLitterApp);
    }
}
