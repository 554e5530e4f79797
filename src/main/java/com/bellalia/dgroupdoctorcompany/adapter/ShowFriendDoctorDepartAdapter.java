/*
 * Renders a mixed list whose items can be doctors, saved search records, hospital departments or
 * hospital entries, company contacts or friend requests, all in one row layout. getView reuses
 * rows through a tagged ViewHolder, hides every section of the row, then picks a show method by
 * the item's runtime type. Each show method reveals and fills its own section. Two flags, set
 * through a constructor or through showAddView and hideArrow, control whether the add-friend label
 * appears and whether the department arrow is hidden.
 */
package com.bellalia.dgroupdoctorcompany.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.activity.DoctorFriendActivity;
import com.bellalia.dgroupdoctorcompany.activity.MainActivity;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.db.dbentity.SearchRecords;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;
import com.bellalia.dgroupdoctorcompany.entity.HospitalList.Data.HospitalDes;
import com.bellalia.dgroupdoctorcompany.entity.HospitalMayForVisit;
import com.bellalia.dgroupdoctorcompany.entity.NewFriendsEntity;
import com.bellalia.dgroupdoctorcompany.utils.ImageUtils;
import com.bellalia.dgroupdoctorcompany.utils.TimeFormatUtils;

import java.util.List;

public class ShowFriendDoctorDepartAdapter<T> extends BaseAdapter<T> {
    Context mContext;
    /**
     * When true, doctor and friend-request rows show the add-friend label.
     */
    private boolean mIsShowAddView = false;
    /**
     * When true, department rows hide their arrow.
     */
    private boolean mIsHideArrow = false;

    public ShowFriendDoctorDepartAdapter(Context context, List<T> data) {
        super(context, data);
        mContext = context;
    }

    /**
     * Lets the caller turn on the add-friend label at construction instead of calling showAddView
     * later.
     */
    public ShowFriendDoctorDepartAdapter(Context context, List<T> data, boolean isShowAddView) {
        super(context, data);
        mIsShowAddView = isShowAddView;
        mContext = context;
    }

    public ShowFriendDoctorDepartAdapter(Context context) {
        this(context, null);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its subviews looked up once; later calls reuse the holder
        // stored in the view's tag.
        if (convertView == null) {
            convertView = View
                    .inflate(mContext, R.layout.adapter_friend_doctor_depart, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A reused row still shows whatever its previous item made visible, so all four sections
        // are hidden first and the chosen show method reveals only its own.
        holder.mRlDepart.setVisibility(View.GONE);
        holder.mRlWorkFriend.setVisibility(View.GONE);
        holder.mRlDoctorFriend.setVisibility(View.GONE);
        holder.mRlSearchRecord.setVisibility(View.GONE);
        T baseSearch = getItem(position);
        // Types are tested in this order and only the first match is drawn; an item of any other
        // type leaves the row with every section hidden.
        if (baseSearch instanceof Doctor) {
            Doctor doctor = (Doctor) baseSearch;
            showDoctor(holder, doctor);
        } else if (baseSearch instanceof SearchRecords) {
            SearchRecords search = (SearchRecords) baseSearch;
            showSearchRecord(holder, search);
        } else if (baseSearch instanceof HospitalDes) {
            HospitalDes des = (HospitalDes) baseSearch;
            showDep(holder, des.name);
        } else if (getItem(position) instanceof HospitalMayForVisit.Data.HospitalInfo) {
            HospitalMayForVisit.Data.HospitalInfo hospital = (HospitalMayForVisit.Data.HospitalInfo) getItem(position);
            showDep(holder, hospital.name);
        } else if (baseSearch instanceof CompanyContactListEntity) {
            CompanyContactListEntity contact = (CompanyContactListEntity) baseSearch;
            showFriend(holder, contact);
        } else if (baseSearch instanceof NewFriendsEntity.Data.FriendInfo) {
            NewFriendsEntity.Data.FriendInfo friendInfo = (NewFriendsEntity.Data.FriendInfo) baseSearch;
            showFriendInfo(holder, friendInfo);
        }
        return convertView;
    }

    /**
     * Draws a friend-request row: avatar, name, hospital, subtitle, status icon and a label for
     * the request state.
     */
    private void showFriendInfo(ViewHolder holder, NewFriendsEntity.Data.FriendInfo friendInfo) {
        holder.mRlDoctorFriend.setVisibility(View.VISIBLE);
        // The add-friend label is reset to hidden and shown again only in add mode, so a recycled
        // row does not keep it.
        holder.mTvAddFriend.setVisibility(View.GONE);
        holder.mTvFriendState.setVisibility(View.GONE);
        if (mIsShowAddView) {
            holder.mTvAddFriend.setVisibility(View.VISIBLE);
        }
        String uri = "";
        if (friendInfo.toHeadPicFileName != null) {
            uri = friendInfo.toHeadPicFileName;
        }
        ImageUtils.showHeadPic(holder.mIvHeadIcon, uri);
        holder.mTvName.setText(friendInfo.toUserName);
        holder.mTvHospital.setText(friendInfo.toUserHospital);
        String s = "";
        // Department comes before title, so "Surgery" and "Director" give "Surgery | Director".
        // With only one present that one is shown, otherwise the subtitle is empty.
        if (!TextUtils.isEmpty(friendInfo.toUserDepartment) && !TextUtils.isEmpty(friendInfo.toUserTitle)) {
            s = friendInfo.toUserDepartment + " | " + friendInfo.toUserTitle;
        } else if (!TextUtils.isEmpty(friendInfo.toUserTitle)) {
            s = friendInfo.toUserTitle;
        } else if (!TextUtils.isEmpty(friendInfo.toUserDepartment)) {
            s = friendInfo.toUserDepartment;
        }
        holder.mTvTitles.setText(s);
        holder.mIvVariety.setVisibility(View.GONE);
        // The status icon appears only when the other user's status is 1.
        if (friendInfo.toUserStatus == 1) {
            holder.mIvVariety.setVisibility(View.VISIBLE);
        }

        holder.mTvFriendState.setVisibility(View.VISIBLE);
        // status must be non-null because equals is called on it. "1" shows an
        // awaiting-verification label in its own colour, "2" an approved label and "3" a rejected
        // label, both in grey.
        if (friendInfo.status.equals("1")) {
            holder.mTvFriendState.setText("等待验证");
            holder.mTvFriendState.setTextColor(mContext.getResources().getColor(R.color.waitfriendarg));
        } else if (friendInfo.status.equals("2")) {
            holder.mTvFriendState.setTextColor(mContext.getResources().getColor(R.color.color_aaaaaa));
            holder.mTvFriendState.setText("已通过");
        } else if (friendInfo.status.equals("3")) {
            holder.mTvFriendState.setTextColor(mContext.getResources().getColor(R.color.color_aaaaaa));
            holder.mTvFriendState.setText("已拒绝");
        }
    }

    /**
     * Draws a company contact with no hospital line and no state label; the subtitle combines
     * department and position in the same way as the other rows.
     */
    private void showFriend(ViewHolder holder, CompanyContactListEntity contact) {
        // Hospital is hidden here, and showDoctor sets it visible again when a recycled row later
        // shows a doctor.
        holder.mTvHospital.setVisibility(View.GONE);
        holder.mRlDoctorFriend.setVisibility(View.VISIBLE);
        holder.mTvFriendState.setVisibility(View.GONE);
        String uri = "";
        if (contact.headPicFileName != null) {
            uri = contact.headPicFileName;
        }
        ImageUtils.showHeadPic(holder.mIvHeadIcon, uri);
        holder.mTvName.setText(contact.name);
        String s = "";
        if (!TextUtils.isEmpty(contact.department) && !TextUtils.isEmpty(contact.position)) {
            s = contact.department + " | " + contact.position;
        } else if (!TextUtils.isEmpty(contact.position)) {
            s = contact.position;
        } else if (!TextUtils.isEmpty(contact.department)) {
            s = contact.department;
        }
        holder.mTvTitles.setText(s);
        holder.mIvVariety.setVisibility(View.GONE);
    }

    /**
     * Concatenating with "" means a null name appears as the text "null".
     */
    private void showDep(ViewHolder holder, String des) {
        if (mIsHideArrow) {
            // INVISIBLE keeps the arrow's space, so the name stays aligned with rows that show it.
            holder.mIvArrow.setVisibility(View.INVISIBLE);
        }
        holder.mRlDepart.setVisibility(View.VISIBLE);
        holder.mTvDepartName.setText("" + des);
    }

    private void showSearchRecord(ViewHolder holder, SearchRecords search) {
        holder.mRlSearchRecord.setVisibility(View.VISIBLE);
        holder.mTvSearchRecord.setVisibility(View.VISIBLE);
        // As with department names, a null search result appears as the text "null".
        holder.mTvSearchRecord.setText("" + search.searchresult);
    }

    private void showDoctor(ViewHolder holder, Doctor doctor) {
        holder.mRlDoctorFriend.setVisibility(View.VISIBLE);
        // The add-friend label is shown only in add mode, but its text and colours still track
        // whether the doctor is already a friend.
        if (mIsShowAddView) {
            holder.mTvAddFriend.setVisibility(View.VISIBLE);
        }
        // A friend value of 1 gives a grey "agreed" label on a white background; any other value
        // gives a blue "add friend" label.
        if (doctor.friend == 1) {
            holder.mTvAddFriend.setText("已同意");
            holder.mTvAddFriend.setTextColor(mContext.getResources().getColor(R.color.color_aaaaaa));
            holder.mTvAddFriend.setBackgroundResource(R.drawable.bulk_white);
        } else {
            holder.mTvAddFriend.setText("加好友");
            holder.mTvAddFriend.setTextColor(mContext.getResources().getColor(R.color.color_3cbaff));
            holder.mTvAddFriend.setBackgroundResource(R.drawable.bulk_3cbaff);
        }
        String uri = "";
        if (doctor.headPicFileName != null) {
            uri = doctor.headPicFileName;
        }
        ImageUtils.showHeadPic(holder.mIvHeadIcon, uri);
        holder.mTvName.setText(doctor.name);
        holder.mTvHospital.setText(doctor.hospital);
        holder.mTvHospital.setVisibility(View.VISIBLE);
        String s = "";
        if (!TextUtils.isEmpty(doctor.departments) && !TextUtils.isEmpty(doctor.title)) {
            s = doctor.departments + " | " + doctor.title;
        } else if (!TextUtils.isEmpty(doctor.title)) {
            s = doctor.title;
        } else if (!TextUtils.isEmpty(doctor.departments)) {
            s = doctor.departments;
        }
        holder.mTvTitles.setText(s);
        holder.mIvVariety.setVisibility(View.GONE);
        // The status icon appears only when the doctor's status is 1.
        if (doctor.status == 1) {
            holder.mIvVariety.setVisibility(View.VISIBLE);
        }
        // The last-login label is handled only when the row is hosted in MainActivity or
        // DoctorFriendActivity; in any other context this method leaves it untouched.
        if (mContext instanceof MainActivity || mContext instanceof DoctorFriendActivity) {
            if (!TextUtils.isEmpty(doctor.lastLoginTime) && doctor.lastLoginTime.length() > 0)
                try {
                    holder.mTvFriendState.setVisibility(View.VISIBLE);
                    // Long.decode accepts plain decimal as well as "0x" or "#" hex and
                    // leading-zero octal, and the parsed value is handed to the formatter as the
                    // login time.
                    Long aLong = Long.decode(doctor.lastLoginTime);
                    String time = TimeFormatUtils.doctor_last_login(aLong);
                    holder.mTvFriendState.setText(time);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    holder.mTvFriendState.setVisibility(View.GONE);
                }
            else {
                holder.mTvFriendState.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Only rows drawn after this call are affected, and nothing here clears the flag.
     */
    public void showAddView() {
        mIsShowAddView = true;
    }

    /**
     * Only rows drawn after this call lose their arrow, and nothing here clears the flag.
     */
    public void hideArrow() {
        mIsHideArrow = true;
    }

    /**
     * Holds every subview of the shared row layout so getView and the show methods avoid repeated
     * lookups; each row view keeps one instance in its tag.
     */
    public class ViewHolder {
        private RelativeLayout mRlWorkFriend;
        private RelativeLayout mRlDoctorFriend;
        private ImageView mIvHeadIcon;
        private TextView mTvName;
        private ImageView mIvVariety;
        private TextView mTvAddFriend;
        private TextView mTvTitles;
        private TextView mTvHospital;
        private TextView mTvFriendState;
        private RelativeLayout mRlSearchRecord;
        private TextView mTvSearchRecord;
        private RelativeLayout mRlDepart;
        private ImageView mIvArrow;
        private TextView mTvDepartName;
        final View root;

        public ViewHolder(View root) {
            mRlWorkFriend = (RelativeLayout) root.findViewById(R.id.rl_work_friend);
            mRlDoctorFriend = (RelativeLayout) root.findViewById(R.id.rl_doctor_friend);
            mIvHeadIcon = (ImageView) root.findViewById(R.id.iv_head_icon);
            mTvName = (TextView) root.findViewById(R.id.tv_name);
            mIvVariety = (ImageView) root.findViewById(R.id.iv_variety);
            mTvAddFriend = (TextView) root.findViewById(R.id.tv_add_friend);
            mTvTitles = (TextView) root.findViewById(R.id.tv_titles);
            mTvHospital = (TextView) root.findViewById(R.id.tv_hospital);
            mTvFriendState = (TextView) root.findViewById(R.id.tv_friend_state);
            mRlSearchRecord = (RelativeLayout) root.findViewById(R.id.rl_search_record);
            mTvSearchRecord = (TextView) root.findViewById(R.id.tv_search_record);
            mRlDepart = (RelativeLayout) root.findViewById(R.id.rl_depart);
            mIvArrow = (ImageView) root.findViewById(R.id.iv_arrow);
            mTvDepartName = (TextView) root.findViewById(R.id.tv_depart_name);
            this.root = root;
        }
    }
}
