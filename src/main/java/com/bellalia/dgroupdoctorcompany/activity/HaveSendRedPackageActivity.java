/*
 * Lists the red packets already sent, in pages of 20, with pull-down to reload and pull-up for the
 * next page. getData posts pageIndex and pageSize to the packets endpoint. onSuccess clears the
 * list when the server answers for page 0, converts each entry and appends it, then refreshes the
 * adapter. onFailure steps pageIndex back after a failed pull-up. Tapping an entry opens
 * SendRedPackageDetailActivity with that entry.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.net.Params;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.adapter.AdapterHaveSendRedPackage;
import com.bellalia.dgroupdoctorcompany.entity.DepartmentForRedPackage;
import com.bellalia.dgroupdoctorcompany.entity.SendRedPackage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class HaveSendRedPackageActivity extends BaseRedPackageActivity implements HttpManager.OnHttpListener{
    PullToRefreshListView listView;
    RelativeLayout rl_emptview;
    public static final int DELAYTIME=1000;
    /**
     * pageData is shared with the adapter, which is why onSuccess changes it in place and then
     * calls notifyDataSetChanged instead of replacing it.
     */
    ArrayList<SendRedPackage.Data.PageData> pageData;
    AdapterHaveSendRedPackage adapterHaveSendRedPackage;
    int pageIndex,pageSize=20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_havesendredpackage);
        listView=(PullToRefreshListView)findViewById(R.id.listView);
        rl_emptview=(RelativeLayout)findViewById(R.id.rl_emptview);
        pageData=new ArrayList<>();
        adapterHaveSendRedPackage=new AdapterHaveSendRedPackage(this,pageData);
        listView.setAdapter(adapterHaveSendRedPackage);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one past the pageData index, so position 0 is skipped:
                // position 1 opens pageData item 0, and position pageData.size() opens the last
                // item.
                if(position>0&&position<=pageData.size()){
                    Intent intent=new Intent(HaveSendRedPackageActivity.this,SendRedPackageDetailActivity.class);
                    SendRedPackage.Data.PageData pageData1= (SendRedPackage.Data.PageData) adapterHaveSendRedPackage.getItem(position-1);
                    intent.putExtra("pageData",pageData1);
                    startActivity(intent);
                }
            }
        });
        setTitle("已发红包");
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setEmptyView(rl_emptview);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts from page 0, and the matching response clears the old
                // items.
                pageIndex=0;
                getData();
                // The refresh spinner stops after DELAYTIME (1000 ms) whether or not the request
                // has finished.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, DELAYTIME);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request; if it fails, onFailure moves it back so
                // the next pull-up asks for the same page again.
                pageIndex++;
                getData();
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, DELAYTIME);
            }
        });
        enableBack();
        getData();
    }

    public void getData(){
        showLoadingDialog();
        HttpManager httpManager = new HttpManager();
        httpManager.post(this, "drugorg/packet/getPackets", SendRedPackage.class, Params.setRedPackageInfos(this,"1,2",pageIndex+"",pageSize+""), this,false, 1);
    }

    @Override
    public void onSuccess(Result response) {
        closeLoadingDialog();
        if(response!=null&&response instanceof SendRedPackage){
                SendRedPackage redPackageObject= (SendRedPackage) response;
                // The clear is keyed to the pageIndex the server returns, not to the local one.
                if(redPackageObject.data!=null&&redPackageObject.data.pageIndex==0){
                   pageData.clear();
                }
                if(redPackageObject.data!=null&&redPackageObject.data.pageData!=null){
                    ArrayList<SendRedPackage.Data.PageData> pageData1=redPackageObject.data.pageData;
                    ArrayList<SendRedPackage.Data.PageData> pageData2=new ArrayList<>();
                    for(int i=0;i<pageData1.size();i++){
                        SendRedPackage.Data.PageData data=pageData1.get(i);
                        // The amount is divided by 100 in place, so 1234 becomes 12.34; each
                        // response is converted once, and only its new entries are appended.
                        data.totalMoney=data.totalMoney/100.0;
                        String toOrgIds=data.toOrgIds;
                        // Removes every backslash so the escaped JSON string can be parsed; a null
                        // value stays null and is skipped by the isEmpty test.
                        toOrgIds=toOrgIds==null?null:toOrgIds.replace("\\","");// 去除双引号的反斜杠
                        if(!TextUtils.isEmpty(toOrgIds)){
                            ArrayList<DepartmentForRedPackage> departmentForRedPackages=new ArrayList<>();
                            Gson gson=new Gson();
                            // Parses toOrgIds as a JSON array of DepartmentForRedPackage; entries
                            // with an empty toOrgIds keep whatever toOrgIdss they came with.
                            departmentForRedPackages=gson.fromJson(toOrgIds, new TypeToken<ArrayList<DepartmentForRedPackage>>() {}.getType());
                            data.toOrgIdss=departmentForRedPackages;
                        }
                        pageData2.add(data);
                    }
                    pageData.addAll(pageData2);
                }
                adapterHaveSendRedPackage.notifyDataSetChanged();
        }
    }

    @Override
    public void onSuccess(ArrayList response) {

    }

    @Override
    public void onFailure(Exception e, String msg, int errorCode) {
        closeLoadingDialog();
        // pageIndex never drops below 0, so a failed first load or pull-down leaves it at 0.
        if(pageIndex>0){
            pageIndex--;
        }
    }
}
