/*
 * Fetches the user's visits with the session token, shows one line per visit and saves them in the
 * local visit table. onCreate sets up an empty list and posts the request. onSuccess flattens the
 * reply's days into one visit list, formats one line per visit in reply order, and writes the same
 * visits through VisitDataDao. The empty text shows when no visit comes back.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.app.Constants;
import com.bellalia.dgroupdoctorcompany.app.Params;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.db.dbdao.VisitDataDao;
import com.bellalia.dgroupdoctorcompany.db.dbentity.ListVisitVo;
import com.bellalia.dgroupdoctorcompany.entity.SignInList;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's visits (light app app://visit), day by day, newest first; they are kept in the local
 * visit table too.
 */
public class VisitListActivity extends BaseActivity implements HttpManager.OnHttpListener<Result> {

    /**
     * Backs the adapter and is refilled in place on each reply.
     */
    private final List<String> lines = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_list);
        setTitle(getString(R.string.people_visit_title));
        enableBack();
        ((TextView) findViewById(R.id.tv_people_empty)).setText(R.string.people_no_visit);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines);
        ((ListView) findViewById(R.id.lv_people)).setAdapter(adapter);
        showLoadingDialog();
        new HttpManager<SignInList>().post(this, Constants.GET_VISIT_LIST, SignInList.class, Params.getToken(this), this, false, 1);
    }

    @Override
    public void onSuccess(Result response) {
        closeLoadingDialog();
        // Only a SignInList with resultCode 1 is shown. Other non-null replies show their
        // resultMsg, and a null reply does nothing.
        if (response instanceof SignInList && response.resultCode == 1) {
            lines.clear();
            List<ListVisitVo> visits = new ArrayList<ListVisitVo>();
            SignInList.Data data = ((SignInList) response).data;
            if (data != null && data.dataList != null) {
                // Days without a visit list, or a reply without data, add nothing.
                for (SignInList.Data.DataList day : data.dataList) {
                    if (day.listVisitVo != null) {
                        visits.addAll(day.listVisitVo);
                    }
                }
            }
            for (ListVisitVo visit : visits) {
                // Each line is the visit time as yyyy-MM-dd HH:mm, then the doctor name, then the
                // place name, separated by two spaces.
                lines.add(DateFormat.format("yyyy-MM-dd HH:mm", visit.time) + "  " + visit.doctorName + "  " + visit.addressName);
            }
            // The same visits that were shown are stored on every successful reply, after the
            // lines are built.
            new VisitDataDao(this).addCompanyVisitData(visits);
            findViewById(R.id.tv_people_empty).setVisibility(lines.isEmpty() ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
        } else if (response != null) {
            ToastUtil.showToast(this, response.resultMsg);
        }
    }

    @Override
    public void onSuccess(ArrayList<Result> t) {
        closeLoadingDialog();
    }

    @Override
    public void onFailure(Exception e, String errMsg, int s) {
        closeLoadingDialog();
        // Failures show the generic network-error toast, not errMsg.
        ToastUtil.showErrorNet(this);
    }
}
