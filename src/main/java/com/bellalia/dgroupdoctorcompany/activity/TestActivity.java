/*
 * A debug screen that lists four fixed labels and starts a different test for each tap. The tests
 * are a questionnaire chooser, a questionnaire detail with a fixed id, a colleague or doctor
 * picker, and a LitterAppUtils call. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy. While registered, each QuestionnaireReturnEvent is wrapped in a
 * one-item JObjectResult and logged as JSON. Picker results come back through onActivityResult,
 * and the "id" of each chosen entry is logged.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellalia.common.utils.GsonUtil;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.adapter.TestEnterAdapter;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.js.JObjectResult;
import com.bellalia.dgroupdoctorcompany.js.jsbean.QuestionnaireEntity;
import com.bellalia.dgroupdoctorcompany.utils.LitterAppUtils;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.PeopleSelectLibActivity;
import com.bellalia.surveylibrary.activity.ChoiceQuestionnaireActivity;
import com.bellalia.surveylibrary.activity.QuestionnaireDetailActivity;
import com.bellalia.surveylibrary.model.event.QuestionnaireReturnEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TestActivity extends BaseActivity {

    private ListView mTestList;

    /**
     * Must run after setContentView, or findViewById finds no list and returns null.
     */
    private void assignViews() {
        mTestList = (ListView) findViewById(R.id.test_list);
    }

    private TestEnterAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        assignViews();
        // Registration here pairs with the unregister in onDestroy; de.greenrobot EventBus
        // delivers events to onEventMainThread methods on the main thread.
        EventBus.getDefault().register(this);

        List<String> list = getTestData();

        // The adapter's positions follow the order of getTestData, and the click handler reads the
        // label back by position.
        mAdapter = new TestEnterAdapter(this, list);
        mTestList.setAdapter(mAdapter);
        mTestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = mAdapter.getItem(position);
                // Each case string must match a label in getTestData exactly; there is no default
                // branch, so a label without a case does nothing.
                switch (name) {
                    case "调查表测试入口":
                        Intent intent = new Intent(TestActivity.this, ChoiceQuestionnaireActivity.class);
                        intent.putExtra("extra_from", "material");
                        startActivity(intent);
                        break;
                    case "调查表详情测试入口":
                        Intent intent1 = new Intent(TestActivity.this, QuestionnaireDetailActivity.class);
                        // The fixed questionnaire id is passed under the key "extra_id".
                        intent1.putExtra("extra_id", "5a7533ef8105e53e77abe12f");
                        startActivity(intent1);
                        break;
                    case "选择同事和医生":
                        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                        // An empty list is passed with request code 999, the same code that
                        // onActivityResult checks for.
                        PeopleSelectLibActivity.callSelectColleagueOrDoctorActivity(TestActivity.this,999, list);
                        break;
                    case "接口测试":
                        LitterAppUtils.getLitterAppAction(CompanyApplication.context);
                        break;
                }

            }
        });
    }

    /**
     * Returns a new list on each call, and the list order sets the list positions on screen.
     */
    public List<String> getTestData() {
        List<String> list = new ArrayList<>();
        list.add("调查表测试入口");
        list.add("调查表详情测试入口");
        list.add("选择同事和医生");
        list.add("接口测试");
        return list;
    }

    /**
     * For each event, questionId and questionName are copied into a single QuestionnaireEntity as
     * id and name. That entity becomes the only item of the result's data, and the result is
     * serialized with the shared Gson instance and logged.
     */
    public void onEventMainThread(QuestionnaireReturnEvent dataBean) {
        JObjectResult<List<QuestionnaireEntity>> result = new JObjectResult<>();
        List<QuestionnaireEntity> list = new ArrayList<>();
        QuestionnaireEntity entity = new QuestionnaireEntity();
        entity.id = dataBean.questionId;
        entity.name = dataBean.questionName;
        list.add(entity);
        result.setData(list);
        String json = GsonUtil.getGson().toJson(result);
        Log.e("dev :", "91 : TestActivity : onEventMainThread : " + json);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only picker results with request code 999 and RESULT_OK are read. The list comes from
        // the extra "android.intent.extra.RETURN_RESULT", the standard Intent.EXTRA_RETURN_RESULT
        // key, and the "id" of every map in it is logged.
        if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
            ArrayList<HashMap<String,String>> list = (ArrayList<HashMap<String,String>>)data.getSerializableExtra("android.intent.extra.RETURN_RESULT");
            for (HashMap<String, String> info : list) {
                Log.e("dev :", "132 : TestActivity : onActivityResult : " + info.get("id"));
            }

        }
        // The superclass is called after this handling for every request code, whether or not it
        // matched.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
