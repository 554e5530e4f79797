/*
 * Base screen for choosing colleagues. onCreate reads the caller's extras, loads every local
 * company contact, marks those already in groupUsers as fixed and wires the list taps. The current
 * choice lives in the static listsHorizon, which is taken from CommonUitls, so it carries across
 * screens. refreshView re-derives each row's select flag from that choice and rebuilds the strip,
 * and taps toggle a row unless it is fixed or canChangeSelf refuses. The check methods test the
 * choice size for phone and video meetings, and videoUserInfo turns the choice into the user lists
 * a meeting needs.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.adapter.CircleCreateGroupAdapter;
import com.bellalia.dgroupdoctorcompany.adapter.PMSelectAdapter;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.db.dbdao.CompanyContactDao;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;
import com.bellalia.dgroupdoctorcompany.utils.CommonUitls;
import com.bellalia.dgroupdoctorcompany.views.HorizontalListView;
import com.bellalia.imsdk.archive.entity.ArchiveItem;
import com.bellalia.imsdk.entity.ForwardMsgInfo;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.net.SessionGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Colleague picker that the meeting screens extend: the company's colleagues (local contacts) in a
 * list, the chosen people in the strip beside btn_add. The choice is the static listsHorizon, which
 * PhoneMeetingSelectActivity, CreatGroupUtils and PhoneMeetingUtils read too; what btn_add does is
 * the subclass's.
 */
public class SelectPeopleActivity extends BaseActivity implements HttpManager.OnHttpListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Re-read from CommonUitls after each addition, so additions go through CommonUitls while
     * removals act on this list directly.
     */
    public static List<BaseSearch> listsHorizon;
    protected List<BaseSearch> list = new ArrayList<BaseSearch>();
    /**
     * Members already in the group or meeting, from the groupUsers extra; an absent extra counts
     * as no members.
     */
    protected ArrayList<CompanyContactListEntity> groupUsers;
    /**
     * Filled by videoUserInfo with every chosen person.
     */
    protected List<GroupInfo2Bean.Data.UserInfo> userInfos = new ArrayList<GroupInfo2Bean.Data.UserInfo>();
    /**
     * Filled by videoUserInfo with only the chosen people who are not fixed and have an id.
     */
    protected List<GroupInfo2Bean.Data.UserInfo> addUserInfos = new ArrayList<GroupInfo2Bean.Data.UserInfo>();
    protected String mGroupId;
    protected String mCreatMeetingType;
    protected int mGroupType;
    protected int roomId;
    protected String from;
    protected String mFrom;
    protected boolean mShare;
    protected ForwardMsgInfo msgInfo;
    protected ArchiveItem mItem;
    protected SessionGroup groupTool;
    protected CompanyContactDao companyContactDao;
    protected ProgressDialog mCreateMeetingDialog;
    protected HorizontalListView addlistview;
    protected CircleCreateGroupAdapter addAdapter;
    /**
     * Stays null here; updataAddBtn writes to it only once a subclass assigns it.
     */
    protected Button btn_add;
    private ListView listView;
    private PMSelectAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectpeople_meet);
        // Takes the choice CommonUitls holds, so a choice made on an earlier screen carries over.
        listsHorizon = CommonUitls.getListsHorizon();
        setTitle("选择联系人");
        enableBack();
        mGroupId = getIntent().getStringExtra("groupId");
        mCreatMeetingType = getIntent().getStringExtra("create_meeting_type");
        mGroupType = getIntent().getIntExtra("groupType", 0);
        roomId = getIntent().getIntExtra("roomId", 0);
        from = getIntent().getStringExtra("from");
        mFrom = getIntent().getStringExtra("form");
        mShare = getIntent().getBooleanExtra("share", false);
        msgInfo = (ForwardMsgInfo) getIntent().getSerializableExtra("msgInfo");
        mItem = (ArchiveItem) getIntent().getSerializableExtra("archiveItem");
        groupUsers = (ArrayList<CompanyContactListEntity>) getIntent().getSerializableExtra("groupUsers");
        if (groupUsers == null) {
            groupUsers = new ArrayList<CompanyContactListEntity>();
        }
        mCreateMeetingDialog = new ProgressDialog(this, R.style.IMDialog);
        mCreateMeetingDialog.setCanceledOnTouchOutside(false);
        mCreateMeetingDialog.setMessage("正在创建会议");
        companyContactDao = new CompanyContactDao(this);
        // Member ids are collected once, so each contact's fixed flag is a single contains lookup;
        // duplicate ids do no harm.
        List<String> memberIds = new ArrayList<String>();
        for (CompanyContactListEntity user : groupUsers) {
            memberIds.add(user.userId);
        }
        for (CompanyContactListEntity entity : companyContactDao.queryAll()) {
            // Members already in the group or meeting are shown chosen and stay so.
            entity.defaultSelect = memberIds.contains(entity.userId);
            list.add(entity);
        }
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        addlistview = (HorizontalListView) findViewById(R.id.addlistview);
        findViewById(R.id.layout_search).setOnClickListener(this);
        findViewById(R.id.et_search).setOnClickListener(this);
    }

    /** Shows the list and the strip again from listsHorizon. */
    protected void refreshView() {
        // Re-fetched when null, so the loop below never dereferences null.
        if (listsHorizon == null) {
            listsHorizon = CommonUitls.getListsHorizon();
        }
        // A row is selected exactly when listsHorizon contains it, judged by the entity's equals.
        // Rows that are not CompanyContactListEntity keep their flags.
        for (BaseSearch item : list) {
            if (item instanceof CompanyContactListEntity) {
                ((CompanyContactListEntity) item).select = listsHorizon.contains(item);
            }
        }
        // The list adapter is created once and afterwards only notified. The strip adapter is
        // rebuilt every time over the current listsHorizon, which can be a different list object
        // after an addition.
        if (listAdapter == null) {
            listAdapter = new PMSelectAdapter(this, (ArrayList<BaseSearch>) list);
            listView.setAdapter(listAdapter);
        } else {
            listAdapter.notifyDataSetChanged();
        }
        addAdapter = new CircleCreateGroupAdapter(this, listsHorizon);
        addlistview.setAdapter(addAdapter);
        updataAddBtn();
    }

    protected void updataAddBtn() {
        if (btn_add != null) {
            // Example: three chosen people give 开始(3); a null choice counts as 0.
            btn_add.setText("开始(" + (listsHorizon == null ? 0 : listsHorizon.size()) + ")");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BaseSearch item = list.get(position);
        if (!(item instanceof CompanyContactListEntity)) {
            return;
        }
        CompanyContactListEntity entity = (CompanyContactListEntity) item;
        // Fixed members, and rows that canChangeSelf rejects, ignore taps, so they can never leave
        // the choice from here.
        if (entity.defaultSelect || !canChangeSelf(entity)) {
            return;
        }
        entity.select = !entity.select;
        // Additions go through CommonUitls and the field is then re-read; removals act on
        // listsHorizon directly.
        if (entity.select) {
            CommonUitls.addCompanyContactListEntity(entity);
            listsHorizon = CommonUitls.getListsHorizon();
        } else if (listsHorizon != null) {
            listsHorizon.remove(entity);
        }
        refreshView();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns false so a long press is not consumed.
        return false;
    }

    /** Whether the given colleague may be chosen or unchosen here. */
    protected boolean canChangeSelf(CompanyContactListEntity companyContactListEntity) {
        // Hook for subclasses; here every colleague may change.
        return true;
    }

    /**
     * Delegates to onPosition, so a subclass changes where back leads by overriding that one
     * method.
     */
    protected void backtofront() {
        onPosition();
    }

    /** Where the back arrow leads; this screen just closes. */
    protected void onPosition() {
        finish();
    }

    /** A group made from the choice, outside sharing: the subclass opens it. */
    protected void notShare(String gid) {
    }

    /** People added to a group outside sharing: the subclass takes them into the meeting. */
    protected void notShare2(GroupInfo2Bean.Data data, ArrayList<GroupInfo2Bean.Data.UserInfo> users) {
    }

    /** A phone meeting takes 3 to 30 people, the caller included. */
    public boolean checkPhoneMeeing() {
        // Example: 2 chosen fails with the at-least-3 toast, 31 fails with the at-most-30 toast,
        // and 3 to 30 pass. A null choice counts as too few.
        if (listsHorizon == null || listsHorizon.size() <= 2) {
            ToastUtil.showToast(this, "电话会议需要至少3个人");
        } else if (listsHorizon.size() > 30) {
            ToastUtil.showToast(this, "会议最多可以30人参加");
        } else {
            return true;
        }
        return false;
    }

    /** A video meeting takes 2 to 9 people. */
    public boolean checkVideoMeeing() {
        // The upper bound is checked first. 10 chosen fails with the at-most-9 toast; 0, 1 or a
        // null choice fails with the at-least-2 toast; 2 to 9 pass.
        if (listsHorizon != null && listsHorizon.size() > 9) {
            ToastUtil.showToast(this, "视频会议需要最多9人");
        } else if (listsHorizon == null || listsHorizon.size() < 2) {
            ToastUtil.showToast(this, "视频会议需要至少2人");
        } else {
            return true;
        }
        return false;
    }

    /** Fills userInfos with everyone chosen and addUserInfos with those not in the meeting yet. */
    protected void videoUserInfo() {
        // Both lists are cleared first, so repeated calls never duplicate entries.
        userInfos.clear();
        addUserInfos.clear();
        if (listsHorizon == null) {
            return;
        }
        for (BaseSearch entity : listsHorizon) {
            GroupInfo2Bean.Data.UserInfo info = new GroupInfo2Bean.Data.UserInfo();
            boolean fixed;
            if (entity instanceof CompanyContactListEntity) {
                CompanyContactListEntity c = (CompanyContactListEntity) entity;
                info.id = c.userId;
                info.name = c.name;
                info.pic = c.headPicFileName;
                // Colleagues get userType 10 and doctors get 3. Any other item type is skipped
                // altogether.
                info.userType = 10;
                fixed = c.defaultSelect;
            } else if (entity instanceof Doctor) {
                Doctor d = (Doctor) entity;
                info.id = d.userId;
                info.name = d.name;
                info.pic = d.headPicFileName;
                info.userType = 3;
                fixed = d.defaultSelect;
            } else {
                continue;
            }
            userInfos.add(info);
            // Fixed people, and entries with a null or empty id, go only into userInfos.
            if (!fixed && !TextUtils.isEmpty(info.id)) {
                addUserInfos.add(info);
            }
        }
    }

    @Override
    public void onSuccess(Result t) {
        closeLoadingDialog();
    }

    @Override
    public void onSuccess(ArrayList t) {
        closeLoadingDialog();
    }

    @Override
    public void onFailure(Exception e, String errMsg, int s) {
        closeLoadingDialog();
        // Unlike the other screens, a failure here shows the errMsg passed in.
        ToastUtil.showToast(this, errMsg);
    }
}
