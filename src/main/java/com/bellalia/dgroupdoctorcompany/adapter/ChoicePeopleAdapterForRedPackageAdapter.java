/*
 * Binds a mixed list of people and departments on top of BaseCustomAdapter, which asks
 * getViewHolder for a holder and then calls fillValues to fill it for each row. Each row shows
 * either a person section or a department section, chosen by the item's runtime type. A treePath
 * prefix set by the caller marks matching people and departments as disabled. Department rows
 * report taps through the RefreshDataInterface passed to the constructor.
 */
package com.bellalia.dgroupdoctorcompany.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.activity.ChoicePeopleDepForRedPackageActivity;
import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;
import com.bellalia.dgroupdoctorcompany.entity.CompanyDepment;
import com.bellalia.dgroupdoctorcompany.utils.ImageUtils;

import java.util.List;

public class ChoicePeopleAdapterForRedPackageAdapter extends BaseCustomAdapter<BaseSearch> {

    /**
     * Index boundary read by fillValues: only the row at depSize - 1 shows view_add. For example,
     * depSize 3 marks position 2, and depSize 0 marks no row.
     */
    int depSize = 0;

    public void setSize(int depSize) {
        this.depSize = depSize;
    }

    /**
     * Receives each department right after a tap has toggled its select flag.
     */
    ChoicePeopleDepForRedPackageActivity.RefreshDataInterface refreshDataInterface;

    public ChoicePeopleAdapterForRedPackageAdapter(Context context, int resId, List<BaseSearch> objects,
                                                   int depSize, ChoicePeopleDepForRedPackageActivity.RefreshDataInterface refreshDataInterface) {
        super(context, resId, objects);
        this.depSize = depSize;
        this.refreshDataInterface = refreshDataInterface;
    }

    /**
     * Prefix that disables items: a person or department whose own treePath starts with it is
     * drawn with the disabled icon, and taps on such a department are ignored. A null or empty
     * value turns this check off.
     */
    public String treePath;

    public void setTreePath(String treePath) {
        this.treePath = treePath;
    }

    public String getTreePath() {
        return treePath;
    }


    @Override
    protected BaseViewHolder getViewHolder() {
        return new ChoicePeopleAdapterForRedPackageAdapter.ViewHolder();
    }

    @Override
    protected void fillValues(BaseViewHolder baseViewHolder, int position) {
        final ChoicePeopleAdapterForRedPackageAdapter.ViewHolder holder = (ChoicePeopleAdapterForRedPackageAdapter.ViewHolder) baseViewHolder;

        BaseSearch c = getItem(position);
        CompanyContactListEntity companyContactListEntity = null;
        CompanyDepment.Data.Depaments depaments = null;

        // Reset before branching because rows are recycled; only a department of type "3" turns
        // view_add1 back on.
        holder.view_add1.setVisibility(View.GONE);
        // At most one of the two locals ends up non-null, chosen by the item's class. An item of
        // any other BaseSearch type sets neither, so the section visibility of that row is left
        // unchanged.
        if (c instanceof CompanyContactListEntity) {
            companyContactListEntity = (CompanyContactListEntity) c;
            c = companyContactListEntity;
            companyContactListEntity = (CompanyContactListEntity) c;
            c = companyContactListEntity;
        } else if (c instanceof CompanyDepment.Data.Depaments) {
            c = (CompanyDepment.Data.Depaments) c;
            depaments = (CompanyDepment.Data.Depaments) c;
            c = depaments;
        }

        holder.view_add.setVisibility(View.GONE);

        if (position == depSize - 1) {
            holder.view_add.setVisibility(View.VISIBLE);
        }
        if (companyContactListEntity != null) {
            holder.rl_people.setVisibility(View.VISIBLE);
            holder.rl_depart.setVisibility(View.GONE);

            holder.tv_name_leader.setText(companyContactListEntity.name + "");
            holder.leader_position.setVisibility(View.VISIBLE);
            // An empty position hides its view, but the text is still assigned, so a recycled row
            // receives the empty value too.
            if (TextUtils.isEmpty(companyContactListEntity.position)) {
                holder.leader_position.setVisibility(View.GONE);
            }
            holder.leader_position.setText(companyContactListEntity.position);
            holder.leader_depart.setText(companyContactListEntity.department);

            // Later checks override earlier ones: unselect, then selected if select, then disabled
            // if haveSelect or under treePath. For example, select true with treePath "a/b" and an
            // item path of "a/b/c" ends disabled.
            holder.btn_radio.setBackgroundResource(R.drawable.icon_pay_unselect);
            if (companyContactListEntity.select) {
                holder.btn_radio.setBackgroundResource(R.drawable.icon_pay_selected);
            }
            if (companyContactListEntity.haveSelect) {
                holder.btn_radio.setBackgroundResource(R.drawable.icon_pay_disable);
            }
            if (!TextUtils.isEmpty(treePath) && !TextUtils.isEmpty(companyContactListEntity.treePath) && companyContactListEntity.treePath.startsWith(treePath)) {
                holder.btn_radio.setBackgroundResource(R.drawable.icon_pay_disable);
            }

            // The image call runs for every person row, passing an empty name when there is no
            // picture, so the icon is rebound on every fill.
            if (!TextUtils.isEmpty(companyContactListEntity.headPicFileName)) {
                ImageUtils.showHeadPic(holder.head_icon, companyContactListEntity.headPicFileName);
            } else {
                ImageUtils.showHeadPic(holder.head_icon, "");
            }
        } else if (depaments != null) {
            holder.rl_depart.setVisibility(View.VISIBLE);
            holder.rl_people.setVisibility(View.GONE);
            holder.tv_depart.setText(depaments.name + "");

            if (!TextUtils.isEmpty(depaments.type) && depaments.type.equals("3")) {
                holder.view_add1.setVisibility(View.VISIBLE);
            }

            // flag is false for departments under treePath. It is copied to a final variable so
            // the listener keeps the value computed during this bind.
            boolean flag = true;
            if (!TextUtils.isEmpty(treePath) && !TextUtils.isEmpty(depaments.treePath) && depaments.treePath.startsWith(treePath)) {
                flag = false;
            }

            final boolean finalFlag = flag;
            final CompanyDepment.Data.Depaments finalC = depaments;
            // A new listener replaces the old one on each bind, so a recycled row acts on its
            // current department. A tap flips select and passes the department to
            // refreshDataInterface; this row's icon is not redrawn here, only on the next
            // fillValues.
            holder.ll_radiodept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalFlag) {
                        if (finalC.select) {
                            finalC.select = false;
                        } else {
                            finalC.select = true;
                        }
                        refreshDataInterface.ChoiceDept(finalC);
                    }
                }
            });


            // Same override order as the person icon: unselect, then selected, then disabled under
            // treePath, which takes precedence.
            holder.btn_radiodept.setBackgroundResource(R.drawable.icon_pay_unselect);
            if (depaments.select) {
                holder.btn_radiodept.setBackgroundResource(R.drawable.icon_pay_selected);
            }
            if (!TextUtils.isEmpty(treePath) && !TextUtils.isEmpty(depaments.treePath) && depaments.treePath.startsWith(treePath)) {
                holder.btn_radiodept.setBackgroundResource(R.drawable.icon_pay_disable);
            }
        }
    }

    /**
     * The ViewBinder class in this package fills these fields by direct assignment, so they stay
     * package-visible.
     */
    public class ViewHolder extends BaseViewHolder {

        @Bind(R.id.tv_depart)
        TextView tv_depart;
        @Bind(R.id.head_icon)
        ImageView head_icon;
        @Bind(R.id.tv_name_leader)
        TextView tv_name_leader;
        @Bind(R.id.leader_position)
        TextView leader_position;
        @Bind(R.id.view_add)
        LinearLayout view_add;
        @Bind(R.id.rl_depart)
        RelativeLayout rl_depart;
        @Bind(R.id.rl_people)
        RelativeLayout rl_people;
        @Bind(R.id.btn_radio)
        RadioButton btn_radio;
        @Bind(R.id.view_add1)
        RelativeLayout view_add1;
        @Bind(R.id.leader_depart)
        TextView leader_depart;
        @Bind(R.id.btn_radiodept)
        RadioButton btn_radiodept;
        @Bind(R.id.ll_radiodept)
        LinearLayout ll_radiodept;
    }
}
