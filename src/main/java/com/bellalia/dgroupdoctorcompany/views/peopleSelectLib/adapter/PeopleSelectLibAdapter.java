/*
 * Shows doctors and colleagues in one selectable list and keeps each item's selection in its own
 * haveSelect field. getView binds a reused ViewHolder, showDoctor or showFriend fills the text and
 * avatar, and setCheckBox wires the clicks. A click goes to onItemClick, which in single-select
 * mode clears the other items of the same type before upDataNewDoctor flips the clicked one,
 * redraws its checkbox and reports it to mChangedListener. Items flagged defaultSelect are locked
 * as checked, and doctor and colleague modes are set separately.
 */
package com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.adapter.BaseAdapter;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;
import com.bellalia.dgroupdoctorcompany.utils.ImageUtils;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.listener.OnCheckBoxChangedListener;

import java.util.ArrayList;
import java.util.List;

public class PeopleSelectLibAdapter<T> extends BaseAdapter<T> {

    private CompanyContactListEntity mEntity;
    /**
     * Last doctor toggled by upDataNewDoctor; mEntity plays the same role for colleagues.
     */
    private Doctor mDoctor;
    /**
     * Overwritten with each item as its row is bound, so it refers to the most recently drawn row
     * rather than a clicked one.
     */
    private BaseSearch mBaseSearch;
    private Context mContext;
    /**
     * Receives every toggled item; it has to be set before the first click because upDataNewDoctor
     * calls it without a null check.
     */
    public OnCheckBoxChangedListener mChangedListener;
    private boolean mSingleSelect;  //是否是单选

    /**
     * When true, a doctor click deselects every other doctor while colleagues are unaffected; the
     * colleague flag below works the same way for colleagues.
     */
    private boolean mDoctorSingleSelect=true;//医生单选多选，默认单选

    private boolean mColleagueSingleSelect=true;//同事单选多选，默认单选

    public PeopleSelectLibAdapter(Context context,List<T> data){
        super(context,data);
        mContext = context;
    }


    /**
     * Starts with an empty, modifiable ArrayList.
     */
    public PeopleSelectLibAdapter(Context context){
        this(context,new ArrayList<T>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when no view is offered for reuse; otherwise the holder saved
        // in the view's tag is taken back.
        if(convertView == null){
            convertView = View.inflate(mContext, R.layout.adapter_people_select_lib,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        // Items that are neither Doctor nor CompanyContactListEntity leave the row exactly as a
        // reused view had it.
        T t = getItem(position);
        if(t instanceof Doctor){
            final Doctor doctor = (Doctor)t;
            showDoctor(holder,doctor);
        }else if(t instanceof CompanyContactListEntity){
            final CompanyContactListEntity entity = (CompanyContactListEntity)t;
            showFriend(holder,entity);
        }
        return convertView;
    }

    private void showFriend(ViewHolder holder, CompanyContactListEntity companyContactListEntity) {
        // The hospital line is hidden here because a reused row may still show it from a doctor.
        holder.mTvHospital.setVisibility(View.GONE);
        holder.mRlDoctorFriend.setVisibility(View.VISIBLE);
        String url = "";
        if(null != companyContactListEntity.headPicFileName){
            url = companyContactListEntity.headPicFileName;
        }
        ImageUtils.showHeadPic(holder.mIvHeadIcon, url);
        holder.mTvName.setText(companyContactListEntity.name);

        // Example: department "Sales" and position "Manager" give "Sales Manager"; only a position
        // gives " Manager" with a leading space; neither gives an empty string.
        String titles = "";
        if(!TextUtils.isEmpty(companyContactListEntity.department)){
            titles = companyContactListEntity.department;
        }
        if(!TextUtils.isEmpty(companyContactListEntity.position)){
            titles = titles+" " + companyContactListEntity.position;
        }
        holder.mTvTitles.setText(titles);
        holder.mIvVariety.setVisibility(View.GONE);
        setCheckBox(holder,companyContactListEntity);
    }


    private void showDoctor(ViewHolder holder, final Doctor doctor) {
        holder.mRlDoctorFriend.setVisibility(View.VISIBLE);
        String url = "";
        if(null != doctor.headPicFileName){
            url = doctor.headPicFileName;
        }
        ImageUtils.showHeadPic(holder.mIvHeadIcon, url);
        holder.mTvName.setText(doctor.name);
        holder.mTvHospital.setText(doctor.hospital);
        holder.mTvHospital.setVisibility(View.VISIBLE);
        String titles = "";
        // Example: departments "Cardiology" and title "Chief" give "Cardiology | Chief"; with one
        // of them missing only the other is shown.
        if(!TextUtils.isEmpty(doctor.departments) && !TextUtils.isEmpty(doctor.title)){//科室、职称 全有
            titles = doctor.departments +" | " +doctor.title;
        }else if (!TextUtils.isEmpty(doctor.title)){//只有职称
            titles = doctor.title;
        }else if(!TextUtils.isEmpty(doctor.departments)){//只有科室
            titles = doctor.departments;
        }
        holder.mTvTitles.setText(titles);
        // Hidden first so a reused row does not keep the icon; shown only when status is 1.
        holder.mIvVariety.setVisibility(View.GONE);
        if(doctor.status==1){
            holder.mIvVariety.setVisibility(View.VISIBLE);
        }
        setCheckBox(holder,doctor);
    }

    /**
     * Locked items (defaultSelect) are drawn checked with the disabled icon, are not clickable,
     * and get an empty row listener. Other items mirror haveSelect and route both the checkbox and
     * the row click to onItemClick. Both branches replace the row listener, so a reused view does
     * not keep the row handler of its earlier item.
     */
    private void setCheckBox(final ViewHolder holder, final BaseSearch baseSearch) {
        mBaseSearch = baseSearch;
        if(baseSearch instanceof Doctor){
            final Doctor doctor = (Doctor)baseSearch;
            if(doctor.defaultSelect) {
                holder.mCheckBox.setChecked(true);
                holder.mCheckBox.setBackgroundResource(R.drawable.icon_pay_disable);
                holder.mCheckBox.setClickable(false);
                // Clears any checked-change listener the reused checkbox may carry.
                holder.mCheckBox.setOnCheckedChangeListener(null);
                holder.mRlDoctorFriend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else {
                holder.mCheckBox.setChecked(doctor.haveSelect);
                if (doctor.haveSelect) {
                    holder.mCheckBox.setBackgroundResource(R.drawable.icon_pay_selected);
                } else {
                    holder.mCheckBox.setBackgroundResource(R.drawable.icon_pay_unselect);
                }
                // Clickable is restored explicitly because the view may have been locked while
                // showing a defaultSelect item.
                holder.mCheckBox.setClickable(true);
                holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(doctor, holder);
                    }
                });
                holder.mRlDoctorFriend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(doctor, holder);
                    }
                });
            }
        }else if(baseSearch instanceof CompanyContactListEntity){
            final  CompanyContactListEntity entity = (CompanyContactListEntity)baseSearch;
            if(entity.defaultSelect){
                holder.mCheckBox.setChecked(true);
                holder.mCheckBox.setBackgroundResource(R.drawable.icon_pay_disable);
                holder.mCheckBox.setClickable(false);
                holder.mCheckBox.setOnCheckedChangeListener(null);
                holder.mRlDoctorFriend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }else {
                holder.mCheckBox.setChecked(entity.haveSelect);
                if (entity.haveSelect) {
                    holder.mCheckBox.setBackgroundResource(R.drawable.icon_pay_selected);
                } else {
                    holder.mCheckBox.setBackgroundResource(R.drawable.icon_pay_unselect);
                }
                holder.mCheckBox.setClickable(true);
                // For colleagues both the checkbox and the row click toggle the item.
                holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(entity, holder);
                    }
                });
                holder.mRlDoctorFriend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(entity, holder);
                    }
                });
            }
        }
    }

    /**
     * Locked items are ignored. In single-select mode every other item of the same type whose
     * userId differs is set unselected, then the clicked item is toggled and the whole list
     * redrawn so the cleared rows update; in multi-select only the clicked row is toggled in
     * place. Example: doctors A (selected) and B, click B: A becomes false and B true; clicking B
     * again leaves none selected.
     */
    private void onItemClick(BaseSearch baseSearch, ViewHolder holder) {
        if (baseSearch instanceof Doctor){
            final  Doctor doctor = (Doctor)baseSearch;
            if(!doctor.defaultSelect){
                if(mDoctorSingleSelect){//医生单选
                    for(T t : dataSet){
                        if(t instanceof Doctor){
                            Doctor doc = (Doctor)t;
                            // TextUtils.equals treats two null ids as equal, so an item without a
                            // userId is not cleared when the clicked item also has none.
                            if(!TextUtils.equals(doc.userId,doctor.userId)){
                                doc.haveSelect = false;
                            }
                        }
                    }
                    // The toggle must come before notifyDataSetChanged so the redraw reads the new
                    // haveSelect values.
                    upDataNewDoctor(doctor,holder);
                    notifyDataSetChanged();
                }else {
                    upDataNewDoctor(doctor,holder);//医生多选
                }
            }
        }else if( baseSearch instanceof CompanyContactListEntity){
            final  CompanyContactListEntity entity = (CompanyContactListEntity)baseSearch;
            if(!entity.defaultSelect){
                if(mColleagueSingleSelect){//同事单选
                    for(T t : dataSet){
                        if(t instanceof CompanyContactListEntity){
                            CompanyContactListEntity ent = (CompanyContactListEntity)t;
                            if(!TextUtils.equals(ent.userId,entity.userId)){
                                ent.haveSelect = false;
                            }
                        }
                    }
                    upDataNewDoctor(entity,holder);
                    notifyDataSetChanged();
                }else {
                    upDataNewDoctor(entity,holder);//同事多选
                }
            }
        }
    }

    /**
     * Flips haveSelect on the item itself, so the choice survives row reuse, then updates the
     * given holder's checkbox state and icon and passes the item to mChangedListener.
     */
    private void upDataNewDoctor(BaseSearch baseSearch, ViewHolder holder) {
        if(baseSearch instanceof Doctor){
            mDoctor = (Doctor) baseSearch;
            mDoctor.haveSelect = mDoctor.haveSelect ? false :true ;
            holder.mCheckBox.setChecked(mDoctor.haveSelect);
            if(mDoctor.haveSelect){
                holder.mCheckBox.setBackgroundResource(R.drawable.icon_pay_selected);
            }else{
                holder.mCheckBox.setBackgroundResource(R.drawable.icon_pay_unselect);
            }
            mChangedListener.checkBoxChanger(mDoctor);
        }else if(baseSearch instanceof CompanyContactListEntity){
            mEntity = (CompanyContactListEntity)baseSearch;
            mEntity.haveSelect = mEntity.haveSelect ? false :true;
            holder.mCheckBox.setChecked(mEntity.haveSelect);
            if(mEntity.haveSelect){
                holder.mCheckBox.setBackgroundResource(R.drawable.icon_pay_selected);
            } else {
                holder.mCheckBox.setBackgroundResource(R.drawable.icon_pay_unselect);
            }
            mChangedListener.checkBoxChanger(mEntity);
        }
    }

    /**
     * Caches the row's child views, looked up once when the row is inflated.
     */
    public class ViewHolder{
        private CheckBox mCheckBox;
        private RelativeLayout mRlDoctorFriend;
        private TextView mTvFriendState;
        private ImageView mIvHeadIcon;
        private TextView mTvHospital;
        private TextView mTvName;
        private TextView mTvTitles;
        private TextView mTvAddFriend;
        private ImageView mIvVariety;
        final View root;

        public ViewHolder(View root) {
            mRlDoctorFriend = (RelativeLayout) root.findViewById(R.id.rl_doctor_friend);
            mIvHeadIcon = (ImageView) root.findViewById(R.id.iv_head_icon);
            mTvName = (TextView) root.findViewById(R.id.tv_name);
            mIvVariety = (ImageView) root.findViewById(R.id.iv_variety);
            mTvAddFriend = (TextView) root.findViewById(R.id.tv_add_friend);
            mTvTitles = (TextView) root.findViewById(R.id.tv_titles);
            mTvHospital = (TextView) root.findViewById(R.id.tv_hospital);
            mTvFriendState = (TextView) root.findViewById(R.id.tv_friend_state);
            mCheckBox = (CheckBox) root.findViewById(R.id.checkBox);
            this.root = root;
        }
    }

    public void setChangedListener(OnCheckBoxChangedListener changedListener){
        this.mChangedListener = changedListener;
    }
    public void setSingleSelect(boolean singleSelect){
        this.mSingleSelect = singleSelect;
    }

    /**
     * Takes effect on the next click; items already selected stay selected until then.
     */
    public void setDoctorSingleSelect(boolean doctorSingleSelect){
        this.mDoctorSingleSelect = doctorSingleSelect;
    }

    /**
     * Same rule as the doctor setter, applied to colleague rows.
     */
    public void setColleagueSingleSelect(boolean colleagueSingleSelect){
        this.mColleagueSingleSelect = colleagueSingleSelect;
    }
}
