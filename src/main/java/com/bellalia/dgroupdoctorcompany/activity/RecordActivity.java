/*
 * Lists visits per day. onCreate posts the token parameters to Constants.GET_VISIT_LIST with this
 * activity as the listener. onSuccess turns each day of the SignInList reply into one line: a day
 * whose listVisitVo holds 3 entries becomes "<time>  拜访 3 次". The lines list backs the adapter, so
 * it is refilled in place and the adapter is then notified.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.app.Constants;
import com.bellalia.dgroupdoctorcompany.app.Params;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.entity.SignInList;

import java.util.ArrayList;
import java.util.List;

/**
 * Statistics (light app app://statistics): the number of visits of each day.
 */
public class RecordActivity extends BaseActivity implements HttpManager.OnHttpListener<Result> {

    /**
     * This is the adapter's own backing list: it must be cleared and refilled, never replaced, or
     * the ListView would go on showing the old object.
     */
    private final List<String> lines = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_list);
        setTitle(getString(R.string.people_record_title));
        enableBack();
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines);
        ((ListView) findViewById(R.id.lv_people)).setAdapter(adapter);
        // The reply is parsed as SignInList while the listener is typed on Result, which is why
        // onSuccess checks instanceof.
        new HttpManager<SignInList>().post(this, Constants.GET_VISIT_LIST, SignInList.class, Params.getToken(this), this, false, 1);
    }

    @Override
    public void onSuccess(Result response) {
        // The list is rebuilt only for a SignInList with code 1 and non-null data and dataList; a
        // reply of code 1 with missing data matches neither branch and changes nothing.
        if (response instanceof SignInList && response.resultCode == 1 && ((SignInList) response).data != null
                && ((SignInList) response).data.dataList != null) {
            lines.clear();
            for (SignInList.Data.DataList day : ((SignInList) response).data.dataList) {
                // A day with a null listVisitVo counts as 0 visits rather than being skipped.
                lines.add(day.time + "  拜访 " + (day.listVisitVo == null ? 0 : day.listVisitVo.size()) + " 次");
            }
            // The empty-state view appears when the server returns zero days.
            findViewById(R.id.tv_people_empty).setVisibility(lines.isEmpty() ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
        } else if (response != null && response.resultCode != 1) {
            ToastUtil.showToast(this, response.resultMsg);
        }
    }

    @Override
    public void onSuccess(ArrayList<Result> t) {
    }

    @Override
    public void onFailure(Exception e, String errMsg, int s) {
        // Every failure shows the generic network error; errMsg is ignored.
        ToastUtil.showErrorNet(this);
    }
}
