/*
 * Shows an organization's departments one level at a time, lets the user enter departments and
 * check them, and reports check changes to the host selector through
 * mSelectPeopleActivityInterface. onCreateView wires the department list and the breadcrumb guide,
 * then getOrganization posts a request. Its onSuccess builds the top level from the first returned
 * organization's children, filtered by a white list and pre-marked from the host's required and
 * selected lists. Each level entered pushes a deep copy of its list onto mDepartmentsStack, with
 * mStackCount kept equal to the stack size, so backtofront and guide clicks can restore earlier
 * levels in step with the guide's tasks.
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
import com.bellalia.common.media.utils.CopyUtils;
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
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * 所有科室的fragment
 */
public class BaseDepartmentSelectFragment extends BaseSelectFragment implements AdapterView.OnItemClickListener{
    private View mView;
    private GuiderHListView mDepartmentGuideView;
    private DepartmentSelectView mDepartmentSelectView;
    private GetDoctorInterface mDoctoInterface;
    private String parentId;
    private OrgEntity mOrgEntity;
    private final int LISTVIEWITEMCLICK = 1;
    private final int GUIDERITEMCLICK = 2;
    private final int BACKCLICK = 3;
    private String departName;
    private String baseDepartName;
    Stack<CompanyDepment.Data.Depaments>  departmentId = new Stack<>();
    private int position;
    private boolean otherPage;
    /**
     * Guide position last tapped in onItemClick.
     */
    private int currentPosition;
    /**
     * Guide task id of the level returned to by a guide click; it is still null when initData adds
     * the root task, because only onItemClick sets it.
     */
    private String idDep;
    private String mParentId;
    private boolean mSelectDepartment = false;
    /**
     * List currently shown. After a guide click or back press it is the stack snapshot itself, so
     * later check toggles also change that snapshot.
     */
    public ArrayList<OrgEntity.Data> mDepartmentsList = new ArrayList<>();
    /**
     * One list per entered level, root at index 0; index i pairs with guide task i.
     */
    public ArrayList<ArrayList<OrgEntity.Data>> mDepartmentsStack = new ArrayList<>();
    /**
     * Unfiltered children of the level last loaded or entered.
     */
    private ArrayList<OrgEntity.Data> mCopy = new ArrayList<>();
    /**
     * Mirrors mDepartmentsStack.size(); backtofront indexes the stack with it, so it must change
     * with each push or pop.
     */
    private int mStackCount;
    private int from;
    /**
     * Id of the department whose checkbox was last ticked, or "" after an untick; backId marks
     * only this id as checked.
     */
    private String orgId;
    /**
     * Strings from the host matched against treePath by substring; when non-empty, only matching
     * departments are shown.
     */
    private List<String> whiteList;
    private List<OrgEntity.Data> mDepartRequiredIdList;
    private List<OrgEntity.Data> mDepartSelectedIdList;
    /**
     * Set once any of the three host lists is non-empty; nothing in this class resets it.
     */
    private boolean mRun = false;

    /**
     * The fragment is the guide's click listener, so breadcrumb taps reach onItemClick.
     */
    private void assignViews(View view) {
        mDepartmentGuideView = (GuiderHListView) view.findViewById(R.id.department_guide_view);
        mDepartmentSelectView = (DepartmentSelectView) view.findViewById(R.id.department_select_view);
        mDepartmentSelectView.setVisibilityRadio(true);
        mDepartmentGuideView.setOnItemClickListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = View.inflate(getContext(), R.layout.fragment_department_select_lib, null);
        assignViews(mView);
        // initData needs both views, so it must run after assignViews.
        initData();
        return mView;
    }

    private void initData() {
        mDepartmentSelectView.setChangedListener(new BaseDataListener() {
            @Override
            public BaseSearch checkBoxChanger(BaseSearch baseSearch) {
                    mSelectPeopleActivityInterface.checkBoxChanger(baseSearch);
                return baseSearch;
            }

            @Override
            public void onOrgDepartmentcheckBoxChanger(boolean checked, OrgEntity.Data department) {
                // Record or clear orgId so that backId, run on the next level change, keeps this
                // department checked.
                if(!checked){
                    orgId = "";
                }else{
                    orgId = department.id;
                }
                Log.e("dev :","106 : BaseDepartmentSelectFragment : onOrgDepartmentcheckBoxChanger : " + checked);
                mSelectPeopleActivityInterface.deepartmentCheckBoxChanger(department);
            }

            // 当点击科室条目时table
            @Override
            public void onOrgDepartmentClick(OrgEntity.Data department) {
                if(department != null){
                    // Departments without children are toggled in place; ones with children are
                    // entered as a new level.
                    if(department.subList.size() == 0){
                        for (int i = 0; i < mDepartmentsList.size(); i++) {
                            OrgEntity.Data data = mDepartmentsList.get(i);
                            boolean singleSelect = mSelectPeopleActivityInterface.isSingleSelect();
                            // Single select example: with A checked, tapping B sets A false
                            // because its id differs and B true; tapping B again sets it false.
                            if(singleSelect){
                                data.isCheck = TextUtils.equals(data.id, department.id) && !data.isCheck;
                            }else {
                                if (TextUtils.equals(data.id, department.id)) {
                                    data.isCheck = !data.isCheck;
                                }
                            }
                        }
                        mDepartmentSelectView.setOrgDepartments(mDepartmentsList);
                    }else{
                        mDepartmentGuideView.setOldPosition();
                        mDepartmentGuideView.addTask(department.name, department.name);
                        mDepartmentGuideView.notifyDataSetChanged();
                        mCopy = department.subList;
                        ArrayList<OrgEntity.Data> tempData = new ArrayList<>();
                        // Children are kept when matching an entry in either direction: a treePath
                        // containing the entry, or an entry containing the treePath. Entry "1/5"
                        // keeps a child with treePath "1" and one with "1/5/9".
                        if(whiteList!= null && whiteList.size()>0){
                            for (String list : whiteList) {
                                if(!TextUtils.isEmpty(list)){
                                    for (OrgEntity.Data data : mCopy) {
                                        //如果这里点进去足够大，只要treePath是包含或者是白名单中包含treePath都添加
                                        if(data.treePath != null && data.treePath.contains(list)){
                                            if(!tempData.contains(data)){
                                                tempData.add(data);
                                            }
                                        }
                                        if(data.treePath != null && list.contains(data.treePath)){
                                            if(!tempData.contains(data))
                                            tempData.add(data);
                                        }
                                    }
                                }
                            }
                            mDepartmentsList  = tempData;
                            mDepartmentSelectView.setWhiteList(whiteList);
                        }else{
                            mDepartmentsList = mCopy;
                        }
                        // With sub-departments included, children take the parent's state as
                        // defaultCheck: true if the parent is checked or default-checked,
                        // otherwise cleared.
                        if(mSelectPeopleActivityInterface.isIncludeSubDepartments()){
                            if(department.isCheck || department.defaultCheck){
                                for (OrgEntity.Data data : mDepartmentsList) {
                                    data.defaultCheck = true;
                                }
                            }else{
                                for (OrgEntity.Data data : mDepartmentsList) {
                                    data.defaultCheck = false;
                                }
                            }
                        }
                        // Marks are applied and synced with the host before the deep copy is
                        // pushed, so returning to this level later restores them; the copy keeps
                        // later edits of the shown list out of the snapshot.
                        backId();
                        mDepartmentSelectView.setOrgDepartments(mDepartmentsList);
                        upDataChange();
                        mDepartmentsStack.add(copyToNewList(mDepartmentsList));
                        mStackCount++;
                        otherPage = true;
                    }
                }
                // Keeps the guide scrolled to its current task.
                mDepartmentGuideView.setSelection(mDepartmentGuideView.getCurrentPosition());
            }
        });
        // The view gets the host's modes before any department data arrives.
        mDepartmentSelectView.initData();
        mSelectDepartment = true;
        mDepartmentSelectView.setSelectDepartment(mSelectDepartment);
        mDepartmentSelectView.setSelectMod(mSelectPeopleActivityInterface.isSingleSelect());
        mDepartmentSelectView.setHidNotAllocation(mSelectPeopleActivityInterface.isHidNotAllocation());
        boolean includeSubDepartments = mSelectPeopleActivityInterface.isIncludeSubDepartments();
        mDepartmentSelectView.setIncludeSubDepartments(includeSubDepartments);
        // The request is asynchronous; the root guide task is added now with the enterprise name
        // from preferences.
        getOrganization();
        departName = SharedPreferenceUtil.getString(CompanyApplication.getInstance(), "enterpriseName", "");
        baseDepartName = departName;
        mDepartmentGuideView.addTask(departName, idDep);
        mDepartmentGuideView.setAdapter();
    }

    /**
     * Sets isCheck only on the item whose id equals orgId. With orgId still null, as before any
     * checkbox change, every item ends unchecked.
     */
    private void backId() {
        for(int i=0;i<mDepartmentsList.size();i++){
            if(mDepartmentsList.get(i).id.equals(orgId)){
                mDepartmentsList.get(i).isCheck = true;
            }else{
                mDepartmentsList.get(i).isCheck = false;
            }
        }
    }

    /**
     * Returns true when there is no level to pop, so the caller handles back; false when a level
     * was popped. Example: stack size 3 and mStackCount 3 show stack[1], remove stack[2] and leave
     * the count at 2.
     */
    public boolean backtofront() {
            // 已在顶层（或数据尚未加载）时交给上层处理返回
            if (mDepartmentsStack.size() <= 1) {
                return true;
            } else if (mDepartmentsStack.size() == 2) {
                mDepartmentGuideView.reMoveTask();
                mDepartmentsList =  mDepartmentsStack.get(mStackCount-2);
                mDepartmentsStack.remove(mStackCount-1);
            } else {
                mDepartmentGuideView.reMoveTask();
                mDepartmentsList =  mDepartmentsStack.get(mStackCount-2);
                mDepartmentsStack.remove(mStackCount-1);
            }
            mDepartmentGuideView.setOldPosition();
            mDepartmentGuideView.notifyDataSetChanged();
            mDepartmentGuideView.setSelection(mDepartmentGuideView.getCurrentPosition());
            mStackCount--;
            backId();
            upDataChange();
        return false;
    }

    @Override
    public boolean backViewClick() {
        if (backtofront()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends the session token, company id and getUnassigned "1"; this fragment is passed as the
     * callback, so the result comes to onSuccess or onFailure.
     */
    private void getOrganization() {
        showLoadingDialog();
        HashMap<String, String> maps = new HashMap<>();
        maps.put("access_token", UserInfo.getInstance(
                mActivity).getSession());
        maps.put("drugCompanyId", UserInfo.getInstance(
                mActivity).getCompanyId());
        maps.put("getUnassigned", "1");
        new HttpManager<>().post(mActivity, Constants.GET_ENTER_ORG,
                OrgEntity.class, maps, this, false, 1);
    }

    @Override
    public void onSuccess(Result response) {
        // A resultCode of 1 is treated as success.
        if (response != null && response.resultCode == 1) {
            if(response instanceof OrgEntity){
            closeLoadingDialog();
            mOrgEntity = (OrgEntity) response;
                mDepartmentsList.clear();
            // Only the first returned organization is used; its children form the top level.
            if (mOrgEntity.data != null && mOrgEntity.data.size()>0) {
                OrgEntity.Data
                        data = new OrgEntity.Data(mOrgEntity.data.get(0).creatorDate,
                        mOrgEntity.data.get(0).desc, mOrgEntity.data.get(0).enterpriseId,
                        mOrgEntity.data.get(0).id, mOrgEntity.data.get(0).name,
                        mOrgEntity.data.get(0).parentId, new ArrayList<OrgEntity.Data>(),
                        mOrgEntity.data.get(0).updator, mOrgEntity.data.get(0).updatorDate,
                        mOrgEntity.data.get(0).creator, false);
                data.treePath = mOrgEntity.data.get(0).treePath;
                mCopy = mOrgEntity.data.get(0).subList;
                    // Host lists must be read before the filtering below.
                    if(mSelectPeopleActivityInterface !=null){
                        whiteList = mSelectPeopleActivityInterface.getWhiteList();
                        mDepartRequiredIdList = mSelectPeopleActivityInterface.getDepartRequiredIdList();
                        mDepartSelectedIdList = mSelectPeopleActivityInterface.getDepartSelectedIdListt();
                        if(whiteList != null && whiteList.size() > 0){
                            mRun = true;
                        }
                        if (mDepartRequiredIdList != null && mDepartRequiredIdList.size() > 0) {
                            mRun  = true;
                        }
                        if(mDepartSelectedIdList!= null && mDepartSelectedIdList.size() > 0){
                            mRun = true;
                        }
                    }
                    // Example: white list null and the selected list holding id X marks child X
                    // isCheck true; since the white list is empty, all children are then added at
                    // the else below, including X with its mark.
                    if(mRun){
                        for (OrgEntity.Data data1 : mCopy) {
                            if(whiteList != null){
                                for (String list : whiteList) {
                                    if(data1.treePath != null && list.contains(data1.treePath)){
                                        if(!mDepartmentsList.contains(data1))
                                            mDepartmentsList.add(data1);
                                    }
                                }
                            }
                            if (mDepartSelectedIdList != null) {
                                for (OrgEntity.Data list : mDepartSelectedIdList) {
                                    if (data1.id != null && TextUtils.equals(list.id, data1.id)) {
                                        //进来给全部回填 经过后台回显确定也需要回显，故这里就不加两个字段区别了
                                        data1.isCheck = true;
                                    }
                                }
                            }
                            if (mDepartRequiredIdList != null) {
                                for (OrgEntity.Data list : mDepartRequiredIdList) {
                                    if (data1.id != null && TextUtils.equals(list.id, data1.id)) {
                                        //进来给全部回填 经过后台回显确定也需要回显，故这里就不加两个字段区别了
                                        data1.defaultCheck = true;
                                    }
                                }
                            }
                        }
                        // With a non-empty white list the shown list holds only matched children,
                        // and the view gets the list to apply as well.
                        if(whiteList != null && whiteList.size()>0){
                            mDepartmentSelectView.setWhiteList(whiteList);
                        }else{
                            mDepartmentsList.addAll(mCopy);
                        }
                    }else{
                        mDepartmentsList.addAll(mCopy);
                    }
                mDepartmentSelectView.setOrgDepartments(mDepartmentsList);
                // Root snapshot at stack index 0, paired with the root guide task.
                mDepartmentsStack.add(copyToNewList(mDepartmentsList));
                mStackCount++;
            }
            }else{
                // A success code with a non-OrgEntity result instead starts loading people through
                // GetAllDoctorAndContact with QRCodeProcess.handler.
                closeLoadingDialog();
                GetAllDoctorAndContact.getInstance().getPeople(mActivity, QRCodeProcess.handler);
            }
        } else {
            // Failed result: its message is shown if there is one; the dialog closes either way.
            if (response != null) {
                ToastUtil.showToast(mActivity, response.getResultMsg());
            }
            closeLoadingDialog();
        }
    }

    @Override
    public void onFailure(Exception e, String msg, int errCode) {
        // Network failure shows the given message after closing the dialog.
        closeLoadingDialog();
        ToastUtil.showToast(mActivity, msg);
    }
    public void upDataParentChange(OrgEntity.Data data) {

    }

    @Override
    public void upDataChange() {
        //这里的作用是 当联动处理了校验后，考虑数据
        if(mActivity instanceof PeopleSelectLibActivity){
            PeopleSelectLibActivity libActivity = (PeopleSelectLibActivity) mActivity;
            ArrayList<BaseSearch> addData = libActivity.mAddListData;
            for (OrgEntity.Data department : mDepartmentsList) {
                if(addData.contains(department)){
                    OrgEntity.Data contain = (OrgEntity.Data) addData.get(addData.indexOf(department));
                    if(contain.defaultCheck){
                        department.defaultCheck = true;
                    }else{
                        if(contain.isCheck){
                            department.isCheck = true;
                        }
                    }
                }else{
                    department.isCheck = false;
                }
            }
        }
        mDepartmentSelectView.setOrgDepartments(mDepartmentsList);
    }
    /**
     * Deep copy keeps snapshots apart from the shown list; if copying throws, the fallback list
     * shares the same element objects, so later flag changes also appear in that snapshot.
     */
    public ArrayList<OrgEntity.Data> copyToNewList(ArrayList<OrgEntity.Data> sourceList) {
        CopyUtils copyUtils = new CopyUtils();
        ArrayList<OrgEntity.Data> tempList = new ArrayList<>();
        try {
            tempList = copyUtils.deepCopy(sourceList);
        } catch (Exception e) {
            tempList.addAll(sourceList);
            e.printStackTrace();
        }
        return tempList;
    }
    @Override
    public List<BaseSearch> getPeopleData() {
        if (mSelectPeopleActivityInterface != null) {
            if (mPeoples == null) {
                mPeoples = new ArrayList<>();
            }
            mPeoples.addAll(mSelectPeopleActivityInterface.getPeoples());
            upDataChange();
        }
        return mPeoples;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last guide item is the level already shown, so tapping it does nothing. Example:
        // with three levels, tapping position 0 shows stack[0] and leaves one snapshot with
        // mStackCount 1.
        if(position != mDepartmentGuideView.getAdapter().getCount()-1){
            currentPosition = position;
            from = GUIDERITEMCLICK;
            idDep = mDepartmentGuideView.getBackTaskId(position);
            // The shown list is the stored snapshot itself. The deeper snapshots are removed, so
            // the stack again pairs with the guide tasks.
            mDepartmentsList =  mDepartmentsStack.get(position);
            while (mDepartmentsStack.size() > position + 1) {
                mDepartmentsStack.remove(mDepartmentsStack.size() - 1);
            }
            mStackCount = mDepartmentsStack.size();
            // Apply orgId before drawing the restored level.
            backId();
            mDepartmentSelectView.setOrgDepartments(mDepartmentsList);
            mDepartmentGuideView.setOldPosition();
            mDepartmentGuideView.addBackTask(position);
            mDepartmentGuideView.notifyDataSetChanged();
            mDepartmentGuideView.setSelection(mDepartmentGuideView.getCurrentPosition());
        }
    }

    @Override
    public void onDestroy() {
        // Guide data is cleared before the base class is destroyed.
        mDepartmentGuideView.clearData();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        //这里说明显式片段已经销毁，并且添加进service了，切换公司刷新数据，但是返回后，
        //需要在这里做选中状态的清理，使数据不冗余
        if(!CompanySelectFragment.companySelect){
            Iterator<OrgEntity.Data> iterator = mDepartmentsList.iterator();
            while (iterator.hasNext()) {
                iterator.next().defaultCheck = false;
            }
        }
        super.onHiddenChanged(hidden);
    }
}
