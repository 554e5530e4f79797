/*
 * Drives the link test screen and the variety picker under Robolectric after signing in through
 * TestBackend. The route helper types a link into the screen's edit box, clicks jump and takes the
 * next activity start the application recorded. Each call therefore consumes one recorded start,
 * and the assertions check that start's target class and extras. The picker test waits for the
 * list to fill and confirms once with nothing ticked, which only shows a toast. It then ticks two
 * rows and reads the result intent the screen set.
 */
package com.bellalia.dgroupdoctorcompany.work;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.dgroupdoctorcompany.activity.ChoiceMedieaActivity;
import com.bellalia.dgroupdoctorcompany.activity.CodovaTestActivity;
import com.bellalia.dgroupdoctorcompany.activity.WebActivityForCompany;
import com.bellalia.qa.ui.MaterialDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Public entries the libraries and light apps reach: the URL / QR router (a link typed on the
 * link test screen goes to the screen its kind names) and the variety picker of the Q&A filter.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    private static Intent route(CodovaTestActivity a, String url) {
        ((EditText) a.findViewById(R.id.edit)).setText(url);
        a.findViewById(R.id.jump).performClick();
        // Robolectric returns null here when the click started nothing, as for an unsupported
        // scheme, so the caller below ignores the result in that case.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void typedLinksOpenTheirScreens() {
        TestBackend.signIn();
        CodovaTestActivity a = Robolectric.buildActivity(CodovaTestActivity.class).setup().get();

        Intent web = route(a, "https://www.example.org/news/1.html");
        assertEquals(WebActivityForCompany.class.getName(), web.getComponent().getClassName());
        // Building the web screen from the routed intent checks that the typed link reaches the
        // WebView unchanged, not only that the right class was picked.
        WebActivityForCompany page = Robolectric.buildActivity(WebActivityForCompany.class, web).setup().get();
        assertEquals("https://www.example.org/news/1.html", shadowOf(page.getWebview()).getLastLoadedUrl());

        Intent material = route(a, "app://material?bizType=50&materialId=77");
        assertEquals(MaterialDetailActivity.class.getName(), material.getComponent().getClassName());
        // The materialId query value is handed on under the topicId extra, so 77 in the link
        // becomes "77" in the intent.
        assertEquals("77", material.getStringExtra("topicId"));

        Intent notice = route(a, "app://notice?noticeId=https://www.example.org/notice/3.html");
        // The noticeId value is itself a full link and is forwarded whole as the urls extra.
        assertEquals("https://www.example.org/notice/3.html", notice.getStringExtra("urls"));

        // An ftp scheme matches no route, so only the unsupported-type toast is checked.
        route(a, "ftp://files.example.org/a.txt");
        assertEquals("当前版本不支持本类型显示", ShadowToast.getTextOfLatestToast());
    }

    /** 选择品种 (CallIntentCallBack.callSelectVarietiesActivity, mode 1): the company's varieties; the ticked ones go back. */
    @Test
    public void pickVarietiesForTheQaFilter() {
        TestBackend.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChoiceMedieaActivity.class).putExtra("mode", 1);
        ChoiceMedieaActivity a = Robolectric.buildActivity(ChoiceMedieaActivity.class, intent).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lv_mediea_work);
        // The rows arrive asynchronously from the backend, so the test polls until all three
        // varieties are listed before clicking.
        TestBackend.waitFor(() -> list.getCount() == 3);
        // Confirming with no row ticked must show the choose-varieties toast instead of returning
        // a result.
        a.findViewById(R.id.btn_mediea_ok_work).performClick();
        assertEquals("请选择品种", ShadowToast.getTextOfLatestToast());
        list.setItemChecked(0, true);
        list.setItemChecked(2, true);
        a.findViewById(R.id.btn_mediea_ok_work).performClick();
        Intent result = shadowOf(a).getResultIntent();
        // Rows 0 and 2 are ticked, and each id gets a leading comma, giving ",g1,g3". The names
        // are only joined by commas between them.
        assertEquals(",g1,g3", result.getStringExtra("medieaIds"));
        assertEquals("阿托伐他汀钙片,氨氯地平片", result.getStringExtra("medieaName"));
    }
}
