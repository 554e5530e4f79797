/*
 * Shows Group rows for the visible-range list in one of two selection modes chosen with
 * setIsSingleCheck. Single mode uses the select flag and leaves only the tapped group selected,
 * while multi mode toggles each group's rang-selected flag on its own. The checkbox and the row
 * container both route taps through processClick, which updates the models, notifies the optional
 * CallBack and then refreshes the list. resetStatus and resetRangeStatus each clear one of the two
 * flags on every row.
 */
package com.bellalia.mutuallibrary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.common.utils.ImageLoaderHelper;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.model.CreaterModel;
import com.bellalia.mutuallibrary.model.Group;
import com.bellalia.mutuallibrary.views.CircleImageView;

import java.util.List;

public class VisibleAdapter extends BaseAdapter<Group>
{
    private ViewHolder holder;
    /**
     * Optional listener, null when the one-argument constructor is used; processClick checks for
     * that before calling it.
     */
    private CallBack   mCallBack;
    public VisibleAdapter(Context mContext, CallBack mCallBack) {
        super(mContext);
        this.mCallBack = mCallBack;
    }
    public VisibleAdapter(Context mContext) {
        super(mContext);
    }
    /**
     * Defaults to false, meaning multi-select on the rang-selected flag; getView and processClick
     * read it on every call, so a change shows on the next refresh.
     */
    private boolean singleCheck;
    public void setIsSingleCheck(boolean singleCheck){
        this.singleCheck = singleCheck;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.visible_range_item, null);
            holder.item_lay = (LinearLayout) getViewById(convertView, R.id.item_lay);
            holder.iv_avater = (CircleImageView) getViewById(convertView, R.id.iv_avater);
            holder.txt_name = (TextView) getViewById(convertView, R.id.txt_name);
            holder.txt_member = (TextView) getViewById(convertView, R.id.txt_member);
            holder.cbox = (CheckBox) getViewById(convertView, R.id.cbox);
            holder.cbox = (CheckBox) getViewById(convertView, R.id.cbox);
            convertView.setTag(holder);
        }else holder = (ViewHolder) convertView.getTag();
        final Group mBean = dataSet.get(position);
        ImageLoaderHelper.getInstance().displayImage(mBean.getLogo(), holder.iv_avater,false);
        holder.txt_name.setText(mBean.getName());
        // Principal-user summary: empty for a null or empty list, the single name for one user,
        // and for several the first name followed by the total count, e.g. three users give the
        // first name plus the count 3.
        String principalUserName="";
        List<CreaterModel> principalUser = mBean.getPrincipalUser();
        if(principalUser != null && principalUser.size()>1){
            principalUserName = principalUser.get(0).getName() + "等"+principalUser.size()+"人";
        } else if(principalUser != null && principalUser.size()==1){
            principalUserName = principalUser.get(0).getName();
        }
        // The separator and summary are appended only when the summary is non-empty, so a group
        // with no principal users shows just the member count.
        holder.txt_member.setText("成员"+ mBean.getMemberTotal()+ (TextUtils.isEmpty(principalUserName)?"":(" | "+ principalUserName)));
        // The checkbox mirrors whichever flag the current mode changes on tap.
        if(singleCheck) {
            holder.cbox.setChecked(mBean.isSelect());
        } else {
            holder.cbox.setChecked(mBean.isRangSelected());
        }
        holder.cbox.setTag(mBean);
        holder.cbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processClick(v, mBean);
            }
        });
        holder.item_lay.setTag(mBean);
        holder.item_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processClick(v, mBean);
            }
        });
        return convertView;
    }

    /**
     * In single mode every row is cleared before the tapped one is set, so tapping an already
     * selected group keeps it selected; in multi mode the flag is inverted, and v's tag is the
     * same model as mBean. The callback runs after the models change, so it sees the new state.
     */
    private void processClick(View v, Group mBean){
        Group mDeptBean = (Group) v.getTag() ;
        if(singleCheck) {
            for (Group bean : dataSet){
                bean.setSelect(false);
            }
            mBean.setSelect(true);
        }else {
            mBean.setRangSelected(!mDeptBean.isRangSelected());
        }
        if(mCallBack!=null){
            mCallBack.onItemChecked(mBean);
        }
        notifyDataSetChanged();
    }
    public class ViewHolder {
        CheckBox cbox;
        LinearLayout item_lay;
        CircleImageView iv_avater;
        TextView       txt_name,txt_member;
    }
    /**
     * Clears only the single-mode flag; rang-selected flags are left untouched.
     */
    public void resetStatus(){
        List<Group> list = dataSet;
        for (Group bean : list) {
            bean.setSelect(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears only the multi-mode flag; single-mode select flags are left untouched.
     */
    public void resetRangeStatus(){
        List<Group> list = dataSet;
        for (Group bean : list) {
            bean.setRangSelected(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Called once per tap with the tapped group, after its flag has been updated.
     */
    public interface CallBack{
        public void onItemChecked(Group bean);
    }
}
