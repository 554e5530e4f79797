/*
 * Finishes creating a lesson. It hosts the create fragment the bridge supplies for the teacher.
 * When the user completes, it merges the fragment's parameters with the basic fields passed in
 * from NewLessonActivity into one JSON body and sends it to the course-create URL. A success
 * response finishes the screen with OK, so the calling screens can close and refresh.
 */
package com.bellalia.microschool.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.microschool.R;
import com.bellalia.microschool.bridge.StartupBridge;
import com.bellalia.microschool.bridge.WXTCreateFragmentAbstract;
import com.bellalia.microschool.data.StringResponse;
import com.bellalia.microschool.utils.WXTConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewLessonCreateActivity extends BaseActivity implements View.OnClickListener {

    private WXTCreateFragmentAbstract mCreateFragment;
    private Button completeBtn;
    private FragmentManager mFragmentManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_lesson_create);

        completeBtn = (Button) findViewById(R.id.completeBtn);

        findViewById(R.id.back_btn).setOnClickListener(this);
        completeBtn.setOnClickListener(this);

        Intent intent = getIntent();
        String teacherId = intent.getStringExtra("teacherId");
        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // NewLessonActivity opens this screen only when the bridge returns a non-null fragment for
        // this teacher id, which replace needs.
        mCreateFragment = StartupBridge.getInstance().getWXTEntry().getCreateLessonFragment(teacherId);
        transaction.replace(R.id.contentView, mCreateFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.back_btn) {
            onBackPressed();
        } else if (vId == R.id.completeBtn) {
            // A null map from the fragment means nothing is sent.
            HashMap<String, Object> map = mCreateFragment.getRequestParams();
            if (map != null) {
                requestCreateCourse(map);
            }
        }
    }

    private void requestCreateCourse(HashMap<String, Object> map) {
        try {
            // The button stays disabled until the callback runs, so repeated taps cannot send
            // duplicate create requests.
            completeBtn.setEnabled(false);
            ProgressDialogUtil.show(mDialog);
            JSONObject formObj = new JSONObject();
            Intent it = getIntent();
            // The other fields are copied from the extras that NewLessonActivity set; a missing
            // beginTime is sent as 0.
            formObj.put("beginTime", it.getLongExtra("beginTime", 0));
            formObj.put("classId",it.getStringExtra("classId"));
            formObj.put("form", it.getStringExtra("form"));
            formObj.put("theme", it.getStringExtra("theme"));
            formObj.put("type", it.getStringExtra("type"));
            ArrayList<String> mLabels = it.getStringArrayListExtra("lables");
            if (mLabels != null) {
                JSONArray labelsArray = new JSONArray();
                for (int i = 0, len = mLabels.size(); i < len; i++) {
                    labelsArray.put(mLabels.get(i));
                }
                // Labels are sent as a JSON array under the key "lables", and only when a list was
                // passed in.
                formObj.put("lables",labelsArray);
            }
            // Fragment parameters are added last, and JSONObject.put overwrites, so a key that
            // matches one of the fields above replaces its value.
            if (map.size() > 0) {
                Iterator<String> iterator = map.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    formObj.put(key,map.get(key));
                }
            }
            QuiclyHttpUtils.requestJson(WXTConstants.getUrlWxtCourseNewCreate(),formObj.toString(), StringResponse.class,new QuiclyHttpUtils.Callback<StringResponse>() {
                @Override
                public void call(boolean success, StringResponse result, String jsonStr) {
                    completeBtn.setEnabled(true);
                    ProgressDialogUtil.dismiss(mDialog);
                    // The server message is shown for any parsed result. Only a success result
                    // closes the screen with OK; otherwise the user stays here and can submit
                    // again.
                    if (result == null) {
                        ToastUtil.showToast(getApplicationContext(),"请求失败");
                    } else {
                        ToastUtil.showToast(getApplicationContext(), result.getResultMsg());
                        if (result.isSuccess()) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
