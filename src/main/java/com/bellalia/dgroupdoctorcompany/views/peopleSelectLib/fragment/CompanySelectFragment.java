/*
 * Shows the company's organization as a list of departments that can be checked, one level at a
 * time. When the view is created, DepartmentSelectView is set up from the activity's select-mode
 * flags, and the org tree is requested over HTTP. onSuccess builds the top-level list from the
 * first returned entry and pushes a shallow copy onto mDepartmentsStack. Clicking a department
 * with no sub-departments toggles its check. Clicking a department that has sub-departments sets
 * the public static flags and asks the activity to change fragment. Back pops one level, then
 * re-syncs the checks with the activity's mAddListData through upDataChange.
 */
package com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.app.Constants;
import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;
import com.bellalia.dgroupdoctorcompany.entity.CompanyDepment;
import com.bellalia.dgroupdoctorcompany.entity.OrgEntity;
import com.bellalia.dgroupdoctorcompany.utils.GetAllDoctorAndContact;
import com.bellalia.dgroupdoctorcompany.utils.QRCodeProcess;
import com.bellalia.dgroupdoctorcompany.utils.UserInfo;
import com.bellalia.dgroupdoctorcompany.views.GuiderHListView;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.PeopleSelectLibActivity;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.listener.BaseDataListener;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.listener.GetDoctorInterface;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.view.DepartmentSelectView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * 公司联系人选择底层fragment
 *
 */

public class CompanySelectFragment extends BaseSelectFragment implements AdapterView.OnItemClickListener{

    private GuiderHListView mDepartmentGuideView;
    private View mView;
    private DepartmentSelectView mDepartmentSelectView;
    private String mParentId;
    private OrgEntity mOrgEntity;
    private GetDoctorInterface mDoctoInterface;
    private final int LISTVIEWITEMCLICK = 1;
    private final int GUIDERITEMCLICK = 2;
    private final int BACKCLICK = 3;
    private int currentPosition;
    private int position;
    private int from;
    private String idDep;
    Stack<CompanyDepment.Data.Depaments> departmentId = new Stack<CompanyDepment.Data.Depaments>();
    private String parentId;
    private String departName;
    private String orgId;
    private String baseDepartName;
    private List<OrgEntity.Data>  mDepartRequiredIdList;
    private List<OrgEntity.Data>  mDepartSelectedIdList;
    /**
     * Counts the levels pushed onto mDepartmentsStack: onSuccess adds one and backtofront takes
     * one away. It is used as an index, so it must stay equal to the stack size.
     */
    private int mStackCount;
    /**
     * Set to true only when a department with sub-departments is clicked while sub-departments are
     * included. Otherwise it is set to false. Being static, it keeps its value across fragment
     * instances.
     */
    public  static boolean companySelected = false;
    private boolean mSelectDepartment = false;
    /*是否在部门一级进行选择*/
    public static boolean companySelect = false;
    private void assignViews(View view) {
        mDepartmentGuideView = (GuiderHListView) view.findViewById(R.id.department_guide_view);
        mDepartmentSelectView = (DepartmentSelectView) view.findViewById(R.id.department_select_view);
        mDepartmentGuideView.setOnItemClickListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so it is not attached here. assignViews must run
        // before initData, because initData uses both views.
        mView = View.inflate(getContext(), R.layout.fragment_department_select_lib,null);
        //每进入一个界面就会调用这个方法，重新初始化
        companySelect = false;
        assignViews(mView);
        initData();
        return mView;
    }


    private void initData() {
        mDepartmentSelectView.setChangedListener(new BaseDataListener() {
            @Override
            public BaseSearch checkBoxChanger(BaseSearch data) {
                mSelectPeopleActivityInterface.checkBoxChanger(data);
                return data;
            }

            /**
             * 公司通讯录二级界面数据处理
             * @param  isChecked 是否被选
             * @param  department 选中的部门对象
             */
            @Override
            public void onOrgDepartmentcheckBoxChanger(boolean isChecked, OrgEntity.Data department) {
                // orgId remembers the last department that was checked, and is cleared to an empty
                // string when a box is unchecked. backId later uses it to restore checks when
                // going back a level.
                if (!isChecked){
                    orgId = "";
                }else{
                    orgId = department.id;
                }
                Log.e("tag :", "106 : BaseDepartmentSelectFragment : onOrgDepartmentcheckBoxChanger : " + isChecked);
                mSelectPeopleActivityInterface.deepartmentCheckBoxChanger(department);
            }

            /**
             * 公司通讯录二级界面数据处理
             * @param  department 选中的部门对象
             */
            @Override
            public void onOrgDepartmentClick(OrgEntity.Data department) {
                if(department != null) {
                    // A department with an empty subList is a leaf, so clicking it changes check
                    // state in place instead of opening a new level.
                    if (department.subList.size() == 0) {
                        for (int i = 0; i < mDepartmentsList.size(); i++) {
                            OrgEntity.Data data = mDepartmentsList.get(i);
                            boolean singleSelect = mSelectPeopleActivityInterface.isSingleSelect();
                            if (singleSelect) {
                                // In single-select mode every entry is recomputed. Only the
                                // clicked one can end up checked, and only if it was unchecked.
                                // Example: A is checked; clicking A leaves every entry unchecked,
                                // while clicking B checks B and unchecks A.
                                data.isCheck = TextUtils.equals(data.id, department.id) && !data.isCheck;
                            } else {
                                // In multi-select mode only the entry whose id matches is toggled;
                                // the others keep their state.
                                if (TextUtils.equals(data.id,department.id)) {
                                    data.isCheck = !data.isCheck;
                                }
                            }
                        }
                        mDepartmentSelectView.setOrgDepartments(mDepartmentsList);
                    } else {
                        // A department with sub-departments: if sub-departments are included, the
                        // view gets this fragment and companySelect reflects the clicked
                        // department's defaultCheck or isCheck. If not, both flags are cleared.
                        // Either way the activity is then told changeFragment(3).
                        boolean includeSubDepartments = mSelectPeopleActivityInterface.isIncludeSubDepartments();
                        if (includeSubDepartments) {
                            companySelected = true;
                            mDepartmentSelectView.setFragment(CompanySelectFragment.this);
                            companySelect = department.defaultCheck == true ? true : (department.isCheck == true ? true:false);
                        } else {
                            companySelected = false;
                            mDepartmentSelectView.setFragment(null);
                            companySelect = false;
                        }
                        ((PeopleSelectLibActivity) mActivity).changeFragment(3);
                    }
                }
                // Runs after every click, even when the department is null, so the guide view
                // returns to its current position.
                mDepartmentGuideView.setSelection(mDepartmentGuideView.getCurrentPosition());
            }
        });




        // The view is initialised before its mode setters run. Single-select and
        // include-sub-departments are read from the activity interface, which must already be set.
        mDepartmentSelectView.initData();
        mSelectDepartment = true;
        mDepartmentSelectView.setSelectDepartment(mSelectDepartment);
        boolean singleSelect = mSelectPeopleActivityInterface.isSingleSelect();
        mDepartmentSelectView.setSelectMod(singleSelect);
        boolean includeSubDepartments = mSelectPeopleActivityInterface.isIncludeSubDepartments();
        mDepartmentSelectView.setIncludeSubDepartments(includeSubDepartments);
        // The request is asynchronous, so the list stays empty until onSuccess fills it.
        getOrganization();
        // The enterprise name comes from shared preferences under "enterpriseName", defaulting to
        // an empty string. It is kept both as the current name and as the base name.
        departName = SharedPreferenceUtil.getString(CompanyApplication.getInstance(), "enterpriseName", "");
        baseDepartName  = departName;
        mDepartmentGuideView.setAdapter();
        mDepartmentGuideView.setVisibility(View.GONE);
    }

    //按orgId恢复勾选状态
    private void backId(){
        // Each entry in the current level is checked only if its id equals orgId. If orgId was
        // never set (null), equals returns false and every entry is unchecked.
        for (int i = 0; i < mDepartmentsList.size(); i++) {
            if(mDepartmentsList.get(i).id.equals(orgId))
                mDepartmentsList.get(i).isCheck = true;
            else{
                mDepartmentsList.get(i).isCheck = false;
            }
        }
    }

    //返回
    public void backtofront(){
        // With only the top level on the stack, back closes the activity.
        if (mDepartmentsStack.size() == 1){
            mActivity.finish();
        } else {
            // Both branches do the same thing: the list becomes the level below the top, at index
            // mStackCount-2, and the top, at index mStackCount-1, is removed. Example: with 3
            // levels and a count of 3, the list becomes level index 1, index 2 is removed, and the
            // count drops to 2.
            if (mDepartmentsStack.size() == 2){
                mDepartmentGuideView.reMoveTask();
                mDepartmentsList = mDepartmentsStack.get(mStackCount - 2);
                mDepartmentsStack.remove(mStackCount-1);
            }else{
                mDepartmentGuideView.reMoveTask();
                mDepartmentsList = mDepartmentsStack.get(mStackCount-2);
                mDepartmentsStack.remove(mStackCount-1);
            }

            mDepartmentGuideView.setOldPosition();
            mDepartmentGuideView.notifyDataSetChanged();
            mDepartmentGuideView.setSelection(mDepartmentGuideView.getCurrentPosition());
            mStackCount--;
            //处理打对勾
            backId();
            upDataChange();
            mDepartmentSelectView.setOrgDepartments(mDepartmentsList);
        }
    }

    @Override
    public boolean backViewClick() {
        // Always returns false after the navigation step has run.
        backtofront();
        return false;
    }

    /**
     * Each element is a shallow copy of one level's department list. Element 0 is the top level
     * built in onSuccess.
     */
    ArrayList<ArrayList<OrgEntity.Data>> mDepartmentsStack = new ArrayList<>();
    private void getOrganization() {
        // The loading dialog opened here is closed in onSuccess or onFailure. The request sends
        // the session token, the company id and getUnassigned=1, and its result is parsed as
        // OrgEntity, with this fragment as the callback.
        showLoadingDialog();
        HashMap<String, String> mHashMap = new HashMap<>();
        mHashMap.put("access_token", UserInfo.getInstance(mActivity).getSession());
        mHashMap.put("drugCompanyId", UserInfo.getInstance(mActivity).getCompanyId());
        mHashMap.put("getUnassigned", "1");
        HttpManager<Result> mHttpManager = new HttpManager<>();
        mHttpManager.post(mActivity, Constants.GET_ENTER_ORG, OrgEntity.class, mHashMap, this, false, 1);
    }

    @Override
    public void onSuccess(Result object) {
        // A null result, or any resultCode other than 1, counts as failure. The server message is
        // shown only when a result object exists, and the dialog is closed in both cases.
        if (object == null || object.resultCode != 1) {
            if(object != null){
                ToastUtil.showToast(mActivity, object.getResultMsg());
            }
            closeLoadingDialog();
        } else {
            if (object instanceof OrgEntity) {
                closeLoadingDialog();
                mOrgEntity = (OrgEntity) object;
                mDepartmentsList.clear();
                if (mOrgEntity.data != null && mOrgEntity.data.size() > 0) {
                    // Only the first returned entry is used. It is rebuilt with an empty subList
                    // and a false final argument, then given the server's treePath and subList,
                    // and it is put at the front of mCopy.
                    OrgEntity.Data data = new OrgEntity.Data(mOrgEntity.data.get(0).creatorDate,
                                                             mOrgEntity.data.get(0).desc,
                                                             mOrgEntity.data.get(0).enterpriseId,
                                                             mOrgEntity.data.get(0).id,
                                                             mOrgEntity.data.get(0).name,
                                                             mOrgEntity.data.get(0).parentId,
                                                             new ArrayList<OrgEntity.Data>(),
                                                             mOrgEntity.data.get(0).updator,
                                                             mOrgEntity.data.get(0).updatorDate,
                                                             mOrgEntity.data.get(0).creator, false);
                    data.treePath = mOrgEntity.data.get(0).treePath;
                    data.subList = mOrgEntity.data.get(0).subList;
                    mCopy.add(0, data);


                    // The white list, required ids and selected ids come from the activity; if the
                    // interface is null, earlier values are kept.
                    if(mSelectPeopleActivityInterface != null){
                        whiteList = mSelectPeopleActivityInterface.getWhiteList();
                        mDepartRequiredIdList = mSelectPeopleActivityInterface.getDepartRequiredIdList();
                        mDepartSelectedIdList  = mSelectPeopleActivityInterface.getDepartSelectedIdListt();

                    }
                    // A department is shown when some white-list string contains its treePath as a
                    // substring, and it is added once only. Example: a white-list entry "p/q/r"
                    // lets in a department whose treePath is "p/q". This branch applies no
                    // selected or required marks.
                    if(whiteList != null && whiteList.size() > 0){
                        for(String list : whiteList){
                            for(OrgEntity.Data data1 : mCopy){
                                if(data1.treePath != null) {
                                    if (list.contains(data1.treePath)) {
                                        if (!mDepartmentsList.contains(data1)) {
                                            mDepartmentsList.add(data1);
                                        }
                                    }
                                }
                            }
                        }

                        mDepartmentSelectView.setWhiteList(whiteList);

                    }else {
                        // Without a white list, every entry in mCopy is shown. Ids are compared
                        // with TextUtils.equals: a match in the selected list sets isCheck, and a
                        // match in the required list sets defaultCheck.
                        for(OrgEntity.Data data1 : mCopy){
                            if(mDepartSelectedIdList != null){
                                for(OrgEntity.Data list :mDepartSelectedIdList){
                                    if(data1.id != null) {
                                        if (TextUtils.equals(list.id, data1.id)) {
                                            data1.isCheck = true;
                                        }
                                    }
                                }
                            }
                            if(mDepartRequiredIdList != null){
                                for(OrgEntity.Data list : mDepartRequiredIdList){
                                    if(data1.id  != null) {
                                        if (TextUtils.equals(list.id, data1.id)) {
                                            data1.defaultCheck = true;
                                        }
                                    }
                                }
                            }
                        }
                        mDepartmentsList.addAll(mCopy);
                    }
                    mDepartmentSelectView.setOrgDepartments(mDepartmentsList);
                    // The stored level shares its Data objects with the live list, so later
                    // isCheck changes also show in the stack.
                    mDepartmentsStack.add(copyToNewList(mDepartmentsList));
                    mStackCount++;
                }
            } else {
                // A successful result that is not an OrgEntity closes the dialog and starts
                // loading people through GetAllDoctorAndContact with the QR code handler.
                closeLoadingDialog();
                GetAllDoctorAndContact.getInstance().getPeople(mActivity, QRCodeProcess.handler);
            }
        }
    }

    @Override
    public void upDataChange() {
        // Syncs only when the host is PeopleSelectLibActivity. Matching uses equals through
        // contains and indexOf, and the matched element is cast to OrgEntity.Data. A defaultCheck
        // mark takes precedence; otherwise isCheck is copied as true. Entries not in the added
        // list lose isCheck but keep defaultCheck. The view is refreshed whatever the host is.
        if(mActivity instanceof PeopleSelectLibActivity){
            PeopleSelectLibActivity mPeopleSelectLibActivity = (PeopleSelectLibActivity) mActivity;
            ArrayList<BaseSearch> mAddListData = mPeopleSelectLibActivity.mAddListData;
            for (OrgEntity.Data data : mDepartmentsList) {
                if(mAddListData.contains(data)){
                    int index = mAddListData.indexOf(data);
                    OrgEntity.Data aData = (OrgEntity.Data) mAddListData.get(index);
                    if(aData.defaultCheck){
                        data.defaultCheck = true;
                    }else if(aData.isCheck){
                        data.isCheck = true;
                    }
                }else {
                    data.isCheck = false;
                }
            }
        }

        mDepartmentSelectView.setOrgDepartments(mDepartmentsList);
    }

    @Override
    public void onFailure(Exception e, String msg, int s) {
        // Always closes the loading dialog; a toast appears only for a non-empty message.
        closeLoadingDialog();
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showToast(mActivity, msg);
        }
    }

   /**
    * Holds the level now shown. backtofront reassigns it to a stored stack level, and the click
    * and sync code changes its entries in place.
    */
   public ArrayList<OrgEntity.Data> mDepartmentsList = new ArrayList<>();
    private List<OrgEntity.Data> mCopy = new ArrayList<>();
    List<String> whiteList;

    /**
     * 对象传过来显示
     */
    @Override
    public List<BaseSearch> getPeopleData() {
        // Adds the activity's people to mPeoples without clearing it first, creating the list if
        // it is null, so repeated calls accumulate. The department checks are then re-synced.
        if(mSelectPeopleActivityInterface != null){
            if(mPeoples == null){
                mPeoples = new ArrayList<>();
            }
            mPeoples.addAll(mSelectPeopleActivityInterface.getPeoples());
            upDataChange();
        }

        return mPeoples;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A click on the last guide item, the current level, is ignored. For other items the
        // position, from=2 and that item's back-task id are recorded.
        if(position != mDepartmentGuideView.getAdapter().getCount()-1) {
            currentPosition = position;
            from = 2;
            idDep = mDepartmentGuideView.getBackTaskId(position);
        }
    }


    @Override
    public void onDestroy() {
        // The guide view's data is cleared before the fragment's own teardown.
        mDepartmentGuideView.clearData();
        super.onDestroy();
    }

    /**
     * 浅拷贝 生成新的list
     * @param departmentsList
     * @return
     */
    public ArrayList<OrgEntity.Data> copyToNewList(ArrayList<OrgEntity.Data> departmentsList){
        // The new list can be added to or removed from without changing the source list's order or
        // size.
        ArrayList<OrgEntity.Data> list = new ArrayList<>();
        list.addAll(departmentsList);
        return list;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }
}
