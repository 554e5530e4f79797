/*
 * Income list screen. onCreate fills the list with ten rows whose names and points are the digits
 * "0" to "9", disables pull-to-refresh and calls getList. getList posts the session token with
 * this activity as listener. A MyPointRecord reply with non-null datas replaces the rows. A
 * failure empties the list and shows an error toast for the returned code.
 */
package com.bellalia.paylibrary.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalia.common.media.config.UserInfo;
import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.utils.TimeUtils;
import com.bellalia.paylibrary.R;
import com.bellalia.paylibrary.adapter.AdapterMyPointList;
import com.bellalia.paylibrary.entity.MyPoint;
import com.bellalia.paylibrary.entity.MyPointRecord;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 收益列表
 */
public class PayListActivity extends PayBaseActivity  implements PullToRefreshBase.OnRefreshListener2<ListView>,HttpManager.OnHttpListener{
    PullToRefreshListView listview;
    AdapterMyPointList myPointAdapter;
    ArrayList<MyPoint> datas;
    TextView tv_point_account,tv_todaypoint,tv_monthpoint;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paylist_activity);
        setTitle("讲堂收入");
        listview = (PullToRefreshListView) findViewById(R.id.lv_point);
        datas = new ArrayList<>();
        // The adapter is given the datas list itself, which is filled afterwards, so later changes
        // to datas show once notifyDataSetChanged runs.
        myPointAdapter = new AdapterMyPointList(this,datas);
        // Runs for i from 0 to 9, giving ten rows whose name and point both equal the index as
        // text; row 3, for example, has name "3" and point "3".
        for (int i = 0;i<10;i++){
            MyPoint myPoint = new MyPoint();
            myPoint.name =""+i;
            myPoint.point =""+i;
            myPoint.time = TimeUtils.getNowTime();
            datas.add(myPoint);
        }
        tv_point_account  = (TextView)findViewById(R.id.tv_point_account);
        tv_todaypoint  = (TextView)findViewById(R.id.tv_todaypoint);
        tv_monthpoint = (TextView)findViewById(R.id.tv_monthpoint);
        // DISABLED stops both pull gestures, so the refresh callbacks below are not triggered by
        // the user.
        listview.setMode(PullToRefreshBase.Mode.DISABLED);
        listview.setAdapter(myPointAdapter);
        listview.setOnRefreshListener(this);
        myPointAdapter.notifyDataSetChanged();
        getList();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    /**
     * Posts to the transfer endpoint with the session token. The reply's records replace the rows
     * (onSuccess).
     */
    public void getList() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("access_token", UserInfo.getInstance(this).getSesstion());
        HttpManager httpManager = new HttpManager();
        httpManager.post(this, "/integral/pay/transferOfDrugorg", MyPointRecord.class, maps, this, false, 1);
    }
    @Override
    public void onSuccess(Result response) {
        // A reply of another type, or one with null datas, leaves the current rows in place, such
        // as the ten initial ones.
        if (response instanceof MyPointRecord && ((MyPointRecord) response).datas != null) {
            datas.clear();
            datas.addAll(((MyPointRecord) response).datas);
            myPointAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSuccess(ArrayList response) {
    }

    @Override
    public void onFailure(Exception e, String errorMsg, int s) {
        // Clearing removes every row, including the initial ten, so a failed request leaves the
        // list empty.
        datas.clear();
        myPointAdapter.notifyDataSetChanged();
        // The code s is passed to showErrToast, which picks the message shown.
        new HttpManager().showErrToast(this, s);
    }
}
