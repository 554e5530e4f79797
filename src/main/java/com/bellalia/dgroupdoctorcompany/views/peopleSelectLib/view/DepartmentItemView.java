/*
 * Row view for a department list, inflated from item_department_view with a radio button, the
 * department name and an arrow. It binds either a CompanyDepment department or an OrgEntity.Data
 * department, and its owner drives the radio's checked state, visibility and the arrow through the
 * setters, reaching the inner views through getBtnRadio and getTvDepart. The radio's look comes
 * from background drawables swapped together with its checked state.
 */
package com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.entity.CompanyDepment;
import com.bellalia.dgroupdoctorcompany.entity.OrgEntity;

/**
 * 部门列表item项itemView
 */
public class DepartmentItemView extends RelativeLayout {

    private RadioButton mBtnRadio;
    private TextView mTvDepart;
    private CompanyDepment.Data.Depaments mDepartment;
    private OrgEntity.Data mOrgDepartment;
    private ImageView mDepartmentArrow;

    Context mContext;

    private void assignViews() {
        mBtnRadio = findViewById(R.id.btn_radio);
        mTvDepart = findViewById(R.id.tv_depart);
        mDepartmentArrow = findViewById(R.id.department_arrow);
    }

    public DepartmentItemView(Context context) {
        this(context, null);
    }

    public DepartmentItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DepartmentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        this.mContext = context;
        initView(context);
    }

    /**
     * assignViews must run after inflate; before that the ids are not in this view.
     */
    private void initView(Context context) {
        inflate(context, R.layout.item_department_view, this);
        assignViews();
    }

    /**
     * Only ever hides and disables the radio; a row rebound to another department keeps it hidden
     * until showRadioButton(true) is called.
     */
    public void setDepartment(CompanyDepment.Data.Depaments department) {
        this.mDepartment = department;

        mTvDepart.setText(mDepartment.name);

        // the "unassigned" pseudo-department cannot be selected
        if (TextUtils.equals("\u672a\u5206\u914d", mDepartment.name)) {
            mBtnRadio.setVisibility(View.INVISIBLE);
            mBtnRadio.setEnabled(false);
        }

    }

    /**
     * Applies no name check, so the radio is left as it was.
     */
    public void setOrgDepartment(OrgEntity.Data department) {

        this.mOrgDepartment = department;

        mTvDepart.setText(mOrgDepartment.name);
    }


    /**
     * 设置选中状态
     *
     * @param checked isCheck
     */
    public void setRadioCheck(boolean checked) {
        // Icon follows the state: selected icon when checked, unselect icon otherwise.
        mBtnRadio.setChecked(checked);
        if (checked) {
            mBtnRadio.setBackgroundResource(R.drawable.icon_pay_selected);
        } else {
            mBtnRadio.setBackgroundResource(R.drawable.icon_pay_unselect);
        }
    }


    /**
     * 显示选择框
     *
     * @param show isShow
     */
    public void showRadioButton(boolean show) {
        if (show) {
            mBtnRadio.setEnabled(true);
            mBtnRadio.setVisibility(View.VISIBLE);
        } else {
            mBtnRadio.setEnabled(false);
            // INVISIBLE keeps the radio's space in the layout, unlike GONE.
            mBtnRadio.setVisibility(View.INVISIBLE);
        }
    }

    public RadioButton getBtnRadio() {
        return mBtnRadio;
    }

    public TextView getTvDepart() {
        return mTvDepart;
    }


    public void showArrow(boolean show) {
        if (show) {
            mDepartmentArrow.setVisibility(View.VISIBLE);
        } else {
            // GONE, unlike the radio's INVISIBLE, frees the arrow's space.
            mDepartmentArrow.setVisibility(View.GONE);
        }
    }

    /**
     * 设置默认选中，灰色不可点击
     *
     * @param defaultRadioCheck isDefauleCheck
     */
    public void setDefaultRadioCheck(boolean defaultRadioCheck) {
        // Checks the radio and shows the disabled icon; false does nothing, so only
        // setRadioCheck(false) clears a default check.
        if (defaultRadioCheck) {
            mBtnRadio.setChecked(true);
            mBtnRadio.setBackgroundResource(R.drawable.icon_pay_disable);
        }

    }
}
