/*
 * Lists red packets page by page in a pull-to-refresh grid, shows the available balance and lets
 * packets be split, copied or deleted. Every request goes through HttpManager with this activity
 * as listener. onSuccess tells the replies apart by their result type: list pages fill the lists
 * that the adapter displays, balance replies update the label and the adapter, and copy or delete
 * replies reload from page 0. pageIndex is the page to request next, while loadedPageIndex keeps
 * the last page a reply reported so onFailure can step back. The loading dialog that splideMoney
 * and copyMoney show is closed by the next reply or failure of any request.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.net.Params;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.adapter.AdapterAssistRedPackage;
import com.bellalia.dgroupdoctorcompany.entity.CopyRedPackAge;
import com.bellalia.dgroupdoctorcompany.entity.DepartmentForRedPackage;
import com.bellalia.dgroupdoctorcompany.entity.PackageAvailableMoney;
import com.bellalia.dgroupdoctorcompany.entity.SendRedPackage;
import com.bellalia.dgroupdoctorcompany.entity.UnpackDelRedPackAge;
import com.bellalia.dgroupdoctorcompany.utils.MoneyUtils;
import com.bellalia.dgroupdoctorcompany.utils.TitleManager;
import com.bellalia.dgroupdoctorcompany.views.CustomerDialogSplideRedPackages;
import com.bellalia.dgroupdoctorcompany.views.Dialog.CustomerDialogDeleteOrCopyRedPackage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

public class RedPacketAssistantActivity extends BaseRedPackageActivity implements HttpManager.OnHttpListener {

    AdapterAssistRedPackage adapterAssistRedPackage;
    public double allmoney;
    Button btn_addpackage;
    PullToRefreshGridView red_gradview;
    public CustomerDialogDeleteOrCopyRedPackage dialogDeleteOrCopyRedPackage;
    GridView g;
    TextView tv_money;

    RelativeLayout rl_emptview;
    int pageIndex = 0;
    /**
     * Number of packets requested per page.
     */
    int pageSize = 20;
    /**
     * Page number reported by the most recent list reply; onFailure restores pageIndex to it.
     */
    int loadedPageIndex = 0;
    /**
     * The same list object is handed to the adapter in onCreate, so changing it and then calling
     * notifyDataSetChanged updates the grid.
     */
    ArrayList<SendRedPackage.Data.PageData> lists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_redpacketassistant, null);
        setContentView(view);
        setTitle("红包助理");
        dialogDeleteOrCopyRedPackage = new CustomerDialogDeleteOrCopyRedPackage(this);
        red_gradview = (PullToRefreshGridView) this.findViewById(R.id.red_gradview);
        // BOTH enables pull down, which reloads page 0, and pull up, which asks for the next page.
        red_gradview.setMode(PullToRefreshBase.Mode.BOTH);
        pageIndex = 0;
        red_gradview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                pageIndex = 0;
                getData();
                getAvableUseMoney();
                // The spinner stops after a fixed 1000 ms whether or not the replies have arrived
                // yet.
                red_gradview.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        red_gradview.onRefreshComplete();
                    }
                }, 1000);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // pageIndex is raised before the request and is set back to the last loaded page
                // if a request fails.
                pageIndex++;
                getData();
                getAvableUseMoney();
                red_gradview.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        red_gradview.onRefreshComplete();
                    }
                }, 1000);
            }
        });

        rl_emptview = (RelativeLayout) findViewById(R.id.rl_emptview);
        // rl_emptview is shown in place of the grid while the adapter has no items.
        red_gradview.setEmptyView(rl_emptview);
        btn_addpackage = (Button) this.findViewById(R.id.btn_addpackage);
        btn_addpackage.setOnClickListener(this);

        lists = new ArrayList<SendRedPackage.Data.PageData>();
        adapterAssistRedPackage = new AdapterAssistRedPackage(lists, this);
        red_gradview.setAdapter(adapterAssistRedPackage);
        tv_money = (TextView) findViewById(R.id.tv_money);

        // The title's right text opens the sent-packets screen with request code 300; when that
        // screen closes this activity resumes, and onResume reloads the list.
        TitleManager.showText(this, view, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RedPacketAssistantActivity.this, HaveSendRedPackageActivity.class);
                startActivityForResult(intent, 300);
            }
        }, "已发红包", R.color.rp_title_color);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 0. The list is cleared only when the reply reports page 0, so a
        // reply for a later page is appended.
        pageIndex = 0;
        getData();
        getAvableUseMoney();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            /** 添加红包 */
            case R.id.btn_addpackage: {
                Intent intent = new Intent(this, PackAndSendRedPackageActivity.class);
                // The new-packet screen always receives 0.0 as alltotalMoney from here.
                intent.putExtra("alltotalMoney", 0.0);
                startActivity(intent);
            }
            break;

        }
    }

    public void getData() {
        // Sends the current pageIndex and pageSize as strings; the reply arrives in onSuccess as a
        // SendRedPackage.
        new HttpManager().post(this, "drugorg/packet/getPackets", SendRedPackage.class,
                Params.setRedPackageInfos(RedPacketAssistantActivity.this, "0", pageIndex + "", pageSize + ""), this, false, 1);
    }

    public void getAvableUseMoney() {
        new HttpManager().post(this, "drugorg/packet/available", PackageAvailableMoney.class,
                Params.getavableUseMoney(RedPacketAssistantActivity.this), this, false, 1);

    }

    public void splideMoney(String id) {
        // The loading dialog shown here stays up until the next onSuccess or onFailure of any
        // request closes it.
        mDialog.setMessage("正在拆除红包...");
        showLoadingDialog();
        CustomerDialogSplideRedPackages splideRedPackage = new CustomerDialogSplideRedPackages(this);
        splideRedPackage.setId(id);
        splideRedPackage.show();
    }

    // 删除红包
    public void splid(String id) {
        // Shows no loading dialog; the reply is handled in the UnpackDelRedPackAge branch of
        // onSuccess.
        new HttpManager().post(this, "drugorg/packet/del", UnpackDelRedPackAge.class,
                Params.delRedPackage(RedPacketAssistantActivity.this, id), this, false, 1);
    }

    // 复制红包
    public void copyMoney(String id) {
        mDialog.setMessage("正在复制红包...");
        showLoadingDialog();
        new HttpManager().post(this, "drugorg/packet/copy", CopyRedPackAge.class,
                Params.copyRedPackage(RedPacketAssistantActivity.this, id), this, false, 1);
    }

    @Override
    public void onSuccess(Result response) {
        // Any reply closes the loading dialog, including list and balance replies that may arrive
        // before a copy reply.
        closeLoadingDialog();
        if (response != null) {
            if (response instanceof SendRedPackage) {
                SendRedPackage sendRedPackage = (SendRedPackage) response;
                // A page-0 reply clears the list before appending. For example, after 20 packets
                // from page 0, a pull up asks for page 1, and a reply reporting page 1 is appended
                // to give 40.
                if (sendRedPackage.data != null && sendRedPackage.data.pageIndex == 0) {
                    lists.clear();
                }
                if (sendRedPackage.data != null) {
                    loadedPageIndex = sendRedPackage.data.pageIndex;
                }

                if (sendRedPackage.data != null && sendRedPackage.data.pageData != null) {
                    ArrayList<SendRedPackage.Data.PageData> pageData = sendRedPackage.data.pageData;

                    ArrayList<SendRedPackage.Data.PageData> pageDatalists = new ArrayList<SendRedPackage.Data.PageData>();
                    for (int i = 0; i < pageData.size(); i++) {
                        SendRedPackage.Data.PageData pageData1 = pageData.get(i);
                        double arg1;
                        // The amount is scaled down by 100 in place on the reply object, for
                        // example 2550 becomes 25.5.
                        arg1 = pageData1.totalMoney / 100.0;
                        pageData1.totalMoney = arg1;
                        // Backslashes are stripped before toOrgIds is parsed as a JSON array of
                        // departments. An empty result or a null toOrgIds leaves toOrgIdss unset.
                        String s = pageData1.toOrgIds == null ? null : pageData1.toOrgIds.replace("\\", "");
                        if (TextUtils.isEmpty(s)) {

                        } else {
                            ArrayList<DepartmentForRedPackage> lists = new ArrayList<DepartmentForRedPackage>();
                            Gson gson = new Gson();
                            ArrayList<DepartmentForRedPackage> depart = gson.fromJson(s,
                                    new TypeToken<ArrayList<DepartmentForRedPackage>>() {
                                    }.getType());
                            pageData1.toOrgIdss = depart;
                        }

                        pageDatalists.add(pageData1);

                    }
                    lists.addAll(pageDatalists);
                    adapterAssistRedPackage.notifyDataSetChanged();
                }

            } else if (response instanceof PackageAvailableMoney) {
                PackageAvailableMoney alavmoney = (PackageAvailableMoney) response;
                // The balance uses the same scaling, for example 10000 becomes 100.0, before
                // MoneyUtils.getMoney formats it for the label and the adapter receives it.
                allmoney = alavmoney.data / 100.0;
                String moneys = MoneyUtils.getMoney(allmoney);
                tv_money.setText("可用金额" + moneys + "元");
                adapterAssistRedPackage.setAllmoney(allmoney);
            } else if (response instanceof CopyRedPackAge) {
                // On success, going back to page 0 makes the reloaded page replace the current
                // list. Otherwise the server message is shown; either way the copy/delete dialog
                // closes.
                if (response.resultCode == 1) {
                    // 重新拉取列表
                    pageIndex = 0;
                    getData();
                    getAvableUseMoney();
                    ToastUtil.showToast(this, "复制红包成功!");
                    dialogDeleteOrCopyRedPackage.closeDialog();
                } else if (response.resultCode != 1) {
                    ToastUtil.showToast(this, response.getResultMsg());
                    dialogDeleteOrCopyRedPackage.closeDialog();
                }
            } else if (response instanceof UnpackDelRedPackAge) {
                // Delete replies follow the same rules as copy replies: reload from page 0 on
                // success, otherwise show the server message, and close the dialog in both cases.
                if (response.resultCode == 1) {
                    pageIndex = 0;
                    getData();
                    getAvableUseMoney();
                    ToastUtil.showToast(this, "删除红包成功!");
                    dialogDeleteOrCopyRedPackage.closeDialog();
                } else if (response.resultCode != 1) {
                    ToastUtil.showToast(this, response.getResultMsg());
                    dialogDeleteOrCopyRedPackage.closeDialog();
                }
            }
        }
    }

    @Override
    public void onSuccess(ArrayList response) {

    }

    @Override
    public void onFailure(Exception error, String msg, int code) {
        // A failure closes the loading and copy/delete dialogs, shows the message and sets
        // pageIndex back to the last loaded page.
        closeLoadingDialog();
        // For example, a pull up raises pageIndex from 2 to 3; if a request then fails, including
        // the balance request, pageIndex goes back to 2 and the next pull up asks for page 3
        // again.
        pageIndex = loadedPageIndex;
        dialogDeleteOrCopyRedPackage.closeDialog();
        ToastUtil.showToast(this, msg);
    }

}
