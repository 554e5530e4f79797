/*
 * Compound FrameLayout that inflates department_add_view into itself and exposes a setter for its
 * one text view. The shorter constructors chain to the three-argument one, which inflates before
 * assignViews, because findViewById finds department_txt only once the layout is attached.
 */
package com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.R;

public class DepartmentAddView extends FrameLayout {

    private TextView mDepartmentTxt;

    Context mContext;

    private void assignViews(){
        mDepartmentTxt=findViewById(R.id.department_txt);
    }

    public DepartmentAddView(Context context) {
        this(context, null);
    }

    public DepartmentAddView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DepartmentAddView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView(context);
        assignViews();
    }

    private void initView(Context context){
        inflate(context, R.layout.department_add_view,this);
    }

    /**
     * Call after construction; it writes straight to the view looked up in the constructor.
     */
    public void setDepartmentTxt(String departmentTxt) {
        this.mDepartmentTxt.setText(departmentTxt);
    }
}
