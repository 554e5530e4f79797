/*
 * Builds a vertical list of department rows inside the inflated root layout, from either a
 * CompanyDepment department list (setDepartments) or an OrgEntity tree level (setOrgDepartments).
 * The configuration flags (select mode, radio visibility, white list, fragment) are read only
 * while rows are built, so they must be set before the list is supplied. Taps on a row's name go
 * to the BaseDataListener. Taps on a radio change the check flags on the caller's list in place,
 * notify the listener, then rebuild every row from that same list. A stack of visited departments
 * is kept separately and gets its first entry during construction.
 */
package com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.base.UserLoginc;
import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;
import com.bellalia.dgroupdoctorcompany.entity.CompanyDepment;
import com.bellalia.dgroupdoctorcompany.entity.OrgEntity;
import com.bellalia.dgroupdoctorcompany.utils.UmengUtils;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.adapter.DepartmentSelectLibAdapter;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.fragment.BaseSelectFragment;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.fragment.CompanySelectFragment;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.listener.BaseDataListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class DepartmentSelectView extends LinearLayout implements AdapterView.OnItemClickListener {
    /**
     * When a row's radio is hidden, true keeps its space (INVISIBLE) so rows stay aligned, and
     * false removes it (GONE).
     */
    private boolean mVisibilityRadio=true;
    /**
     * Hides the "未分配" row in setDepartments only; setOrgDepartments hides that row whatever this
     * flag holds.
     */
    private boolean mHidNotAllocation;
    /**
     * Overwritten on every loop pass, so after a build it holds the last row's department.
     */
    CompanyDepment.Data.Depaments currontDepartment;
    private OrgEntity.Data currountOrgDepartment;
    Context mContext;

    private View mView;

    private List<OrgEntity> mDepartRequiredIdList;
    private LinearLayout mRootView;
    private ArrayList<CompanyDepment.Data.Depaments> mDepartments;
    private ArrayList<OrgEntity.Data> mOrgDepartments;
    private DepartmentSelectLibAdapter adapter;
    private BaseDataListener mChangedListener;
    public String baseDepartName = "";
    public String idDep = "0";
    private boolean mSingleSelect;
    private boolean mSelectDepartment;
    private boolean mIncludeSubDepartments;
    private List<String> mWhiteList;
    private BaseSelectFragment mFragment;

    /**
     * Navigation stack of departments; initData pushes the first entry during construction, using
     * the field values at that moment (name "" and id "0").
     */
    Stack<CompanyDepment.Data.Depaments> departmentId = new Stack<>();
    public String departName = "";
    /**
     * Mirror of the department list, rewritten or shrunk by checkUndefine.
     */
    ArrayList<BaseSearch> list = new ArrayList<>();
    private ArrayList<OrgEntity.Data> mDepartSelectedIdList;

    public DepartmentSelectView(Context context) {
        this(context, null);
    }

    public DepartmentSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DepartmentSelectView(Context context, AttributeSet attrs,
                                int defaultStyle) {
        super(context, attrs, defaultStyle);
        mContext = context;
        // initView inflates the layout here, so mRootView exists before any setter can be called.
        initView(context);
    }
    private void assignViews() {
        mRootView = (LinearLayout) findViewById(R.id.root_view);
    }
    private void initView(Context context) {
        // Passing this as root attaches the inflated layout directly to this LinearLayout.
        mView = View.inflate(context, R.layout.view_department_select_lib, this);
        assignViews();
        initListener();
        initData();
    }

    private void initListener() {
    }
        /**
         * Only reports an analytics event when the clicked view has the listview id; any other id
         * does nothing.
         */
        @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

        switch (view.getId()) {
            case R.id.listview:
                UmengUtils.UmengEvent(mContext, UmengUtils.ContactFindConstruct(21), 0, "ContactFind");
                break;

            default:

                break;
        }

    }
    public void initData() {
        // Runs inside the constructor, so any name or id assigned to the public fields later does
        // not reach this first push.
        setDepartment(baseDepartName, idDep);

    }
    public void setDepartment(String name, String idDep) {
        CompanyDepment cd = new CompanyDepment();
        CompanyDepment.Data data = cd.new Data();
        CompanyDepment.Data.Depaments c1 = data.new Depaments();
        c1.id = idDep;
        c1.name = name;
        // The duplicate check needs at least two entries. With only the seed entry "0" on the
        // stack, pushing id "0" again still adds it; with two or more entries, an id equal to the
        // top entry is skipped.
        if (departmentId.size() > 1 && departmentId.get(departmentId.size() - 1).id.equals(idDep)) {

        } else {
            departmentId.add(c1);
        }
    }

    // If the "unassigned" department has contacts, moves the first department of type "3" to the end;
    // otherwise drops the "unassigned" department from the search list.
    public ArrayList<CompanyDepment.Data.Depaments> checkUndefine(ArrayList<CompanyDepment.Data.Depaments> departments) {
        // Stops at the first department named "未分配"; later entries with that name are not looked
        // at.
        for (CompanyDepment.Data.Depaments departament : departments) {
            if (!TextUtils.isEmpty(departament.name) && departament.name.equals("未分配")) {
                // Asks the local contact store for this department's contacts. A null or empty
                // result only removes it from the mirror list; the departments argument itself
                // keeps it and is not reordered.
                List<CompanyContactListEntity> entities = UserLoginc.companyContactDao.queryByDepID(departament.id);
                if (entities == null || entities.size() == 0) {
                    list.remove(departament);

                    break;
                }
                int p = -1;
                for (int i = 0; i < departments.size(); i++) {
                    if (!TextUtils.isEmpty(departments.get(i).type) && departments.get(i).type.equals("3")) {
                        p = i;
                        break;
                    }
                }
                if (p != -1) {
                    CompanyDepment.Data.Depaments depamen1 = departments.get(p);
                    CompanyDepment.Data.Depaments depaments = departments.get(departments.size() - 1);
                    CompanyDepment d = new CompanyDepment();
                    CompanyDepment.Data data = d.new Data();
                    CompanyDepment.Data.Depaments depaments3 = data.new Depaments();
                    depaments3 = depamen1;
                    // Removing and re-adding moves the entry to the end. For example, [A, B(type
                    // 3), C, 未分配] becomes [A, C, 未分配, B]. The object re-added is the same instance
                    // that was removed, because the freshly built Depaments is replaced by it on
                    // the line above.
                    departments.remove(p);
                    departments.add(depaments3);
                    list.clear();
                    list.addAll(departments);
                }
                break;
            }
        }
        // Returns the same list it was given, changed in place.
        return departments;
    }

    public void setChangedListener(BaseDataListener listener) {
        this.mChangedListener = listener;
    }

    public int getContent() {

        return 0;
    }

    /**
     * mDepartments and departments are the same list, so the reordering done by checkUndefine
     * shows up in the rows built below.
     */
    public void setDepartments(final ArrayList<CompanyDepment.Data.Depaments> departments) {
        setOrientation(LinearLayout.VERTICAL);
        this.mDepartments = departments;
        checkUndefine(mDepartments);
        // Clearing first lets the radio handler call this method again to redraw, instead of
        // appending a second copy of the rows.
        mRootView.removeAllViews();
        for (final CompanyDepment.Data.Depaments department : departments) {
            currontDepartment = department;
            DepartmentItemView itemView = new DepartmentItemView(mContext);
            RadioButton radio = (RadioButton) itemView.findViewById(R.id.btn_radio);
            // The radio is shown only in department-select mode. Otherwise it is disabled and
            // hidden, and mVisibilityRadio decides whether it keeps its space.
            if (mSelectDepartment) {
                radio.setVisibility(VISIBLE);
                itemView.setRadioCheck(department.check);
                itemView.setDefaultRadioCheck(department.defaultCheck);
            } else {
                radio.setEnabled(false);
                if (mVisibilityRadio) {
                    radio.setVisibility(INVISIBLE);
                } else {
                    radio.setVisibility(GONE);
                }
            }
            if (itemView.getBtnRadio() != null) {
                itemView.getBtnRadio().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rows marked defaultCheck cannot be toggled.
                        if (!department.defaultCheck) {
                            for (int i = 0; i < mDepartments.size(); i++) {
                                CompanyDepment.Data.Depaments depaments = DepartmentSelectView.this.mDepartments.get(i);
                                boolean singleSelect = mSingleSelect;
                                // Single select: the clicked row flips, and every other row is
                                // cleared. For example, with A checked, clicking B leaves A false
                                // and B true; clicking B again leaves every row false. Multi
                                // select flips only the rows whose id matches.
                                if (singleSelect) {
                                    depaments.check = TextUtils.equals(depaments.id, department.id) && !depaments.check;
                                } else if (TextUtils.equals(depaments.id, department.id)) {
                                    depaments.check = !depaments.check;
                                }
                            }
                            // Reports true whether the row became checked or unchecked, so the
                            // listener has to read department.check itself. The listener must be
                            // set before any radio is clicked.
                            mChangedListener.onDepartmentcheckBoxChanger(true, department);
                            // Rebuilds every row so the radios show the new check flags;
                            // checkUndefine runs again on the same list.
                            setDepartments(departments);
                        }
                    }
                });
            }
            itemView.setDepartment(department);
            itemView.getTvDepart().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mChangedListener.onDepartmentClick(department);
                    Log.e("zxy :", "200 : DepartmentSelectView : onClick : " + department.name);
                }
            });
            // Runs after the radio setup above, so the "未分配" row gets a 10dp gap and a hidden
            // radio even in select mode.
            if (TextUtils.equals(department.name, "未分配")) {

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = DisplayUtil.dip2px(mContext, 10);
                itemView.setLayoutParams(params);
                if (mHidNotAllocation) {
                    itemView.setVisibility(GONE);
                }
                if (mVisibilityRadio) {
                    itemView.getBtnRadio().setVisibility(INVISIBLE);
                } else {
                    itemView.getBtnRadio().setVisibility(GONE);
                }
            }
            mRootView.addView(itemView);
        }
    }

    public void setSelectDepartment(boolean selectDepartment) {
        mSelectDepartment = selectDepartment;
    }

    /**
     * Unlike setDepartments, this does not pass the list through checkUndefine first.
     */
    public void setOrgDepartments(ArrayList<OrgEntity.Data> departmentsList) {
        this.setOrientation(LinearLayout.VERTICAL);
        this.mOrgDepartments = departmentsList;
        mRootView.removeAllViews();
        for (final OrgEntity.Data department : departmentsList) {
            currountOrgDepartment = department;
            DepartmentItemView itemView = new DepartmentItemView(mContext);
            if (mSelectDepartment) {
                itemView.showRadioButton(true);
            } else {
                itemView.showRadioButton(false);
            }
            // When a white list is set, it overrides mSelectDepartment. A radio is shown only if
            // the row's treePath contains one of the list's non-empty entries, so an empty list
            // hides every radio.
            if (mWhiteList != null && mWhiteList.size() >= 0) {
                itemView.showRadioButton(false);
                for (String s : mWhiteList) {
                    if (!TextUtils.isEmpty(s) && department.treePath != null && department.treePath.contains(s)) {
                        itemView.showRadioButton(true);
                    }
                }
            }
            // subList must not be null. The arrow marks rows that have child departments.
            if (department.subList.size() > 0) {
                itemView.showArrow(true);
            } else {
                itemView.showArrow(false);
            }
            itemView.setOrgDepartment(department);

            itemView.getTvDepart().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mChangedListener.onOrgDepartmentClick(department);
                    Log.e("zxy :", "200 : DepartmentSelectView : onClick : " + department.name);
                    // Tapping the name of a leaf row that is not defaultCheck also reports a
                    // checkbox change, in addition to the click.
                    if (department.subList.size() == 0 && !department.defaultCheck) {
                        mChangedListener.onOrgDepartmentcheckBoxChanger(true, department);
                    }
                }
            });
            if (itemView.getBtnRadio() != null) {
                itemView.getBtnRadio().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same toggle rule as setDepartments, applied to isCheck on the org list.
                        if (!department.defaultCheck) {
                            for (int i = 0; i < mOrgDepartments.size(); i++) {
                                OrgEntity.Data data = mOrgDepartments.get(i);
                                boolean singleSelect = DepartmentSelectView.this.mSingleSelect;
                                if (singleSelect) {
                                    data.isCheck = TextUtils.equals(data.id, department.id) && !data.isCheck;
                                } else if (TextUtils.equals(data.id, department.id)) {
                                    data.isCheck = !data.isCheck;
                                }
                            }
                            mChangedListener.onOrgDepartmentcheckBoxChanger(true, department);
                            // Rebuilds every row from mOrgDepartments so the radios reflect the
                            // changed isCheck values.
                            setOrgDepartments(mOrgDepartments);
                        }
                    }
                });
            }
            itemView.setRadioCheck(department.isCheck);
            // With no fragment set and the static companySelect flag on, every row is marked
            // defaultCheck. This changes the data object itself, so those rows stay locked on
            // later rebuilds.
            if (mFragment == null) {
                if (CompanySelectFragment.companySelect) {
                    department.defaultCheck = true;
                }
            }
            itemView.setDefaultRadioCheck(department.defaultCheck);
            // The "未分配" org row is always hidden here, regardless of mHidNotAllocation.
            if (TextUtils.equals(department.name, "未分配")) {

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = DisplayUtil.dip2px(mContext, 10);
                itemView.setLayoutParams(params);
                itemView.setVisibility(GONE);
            }
            mRootView.addView(itemView);
        }
    }

    /**
     * true means single select; the value is read by the radio handlers at click time.
     */
    public void setSelectMod(boolean mod) {
        mSingleSelect = mod;
    }

    public void setIncludeSubDepartments(boolean includeSubDepartments) {
        this.mIncludeSubDepartments = includeSubDepartments;
    }

    /**
     * Read only in setOrgDepartments; a null list means the white-list check is skipped.
     */
    public void setWhiteList(List<String> whiteList) {
        this.mWhiteList = whiteList;
    }

    public void setVisibilityRadio(boolean visibilityRadio) {
        mVisibilityRadio = visibilityRadio;
    }

    public void setHidNotAllocation(boolean hidNotAllocation) {
        mHidNotAllocation = hidNotAllocation;
    }

    public void setFragment(BaseSelectFragment fragment) {
        this.mFragment = fragment;
    }

    public void setDepartRequiredIdList(List<OrgEntity> departRequiredIdList) {
        mDepartRequiredIdList = departRequiredIdList;
    }

    public void setDepartSelectedIdList(ArrayList<OrgEntity.Data> departSelectedIdList) {
        mDepartSelectedIdList = departSelectedIdList;
    }
}
