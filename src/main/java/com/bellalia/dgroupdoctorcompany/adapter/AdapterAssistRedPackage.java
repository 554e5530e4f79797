/*
 * Binds a list of SendRedPackage.Data.PageData records into list rows. Each row shows the total
 * amount, the last character of the name and the title. Tapping a row opens
 * PackAndSendRedPackageActivity with the record's recipients, levels, amounts, id, title and
 * message as extras. Long-pressing a row, when the context is a RedPacketAssistantActivity, passes
 * the record id to that activity's delete-or-copy dialog and shows it. The list passed in is used
 * directly, not copied, so the caller's changes appear once the view is refreshed.
 */
package com.bellalia.dgroupdoctorcompany.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.activity.PackAndSendRedPackageActivity;
import com.bellalia.dgroupdoctorcompany.activity.RedPacketAssistantActivity;
import com.bellalia.dgroupdoctorcompany.entity.SendRedPackage;
import com.bellalia.dgroupdoctorcompany.utils.MoneyUtils;

import java.util.ArrayList;

/**
 * 助手记录适配器
 */
public class AdapterAssistRedPackage extends android.widget.BaseAdapter {

    /**
     * getCount, getItem and getView all read this list, so it must be non-null before the adapter
     * is attached.
     */
    ArrayList<SendRedPackage.Data.PageData> lists;
    Context context;
    /**
     * Sent as "alltotalMoney" on a row tap and set through setAllmoney. When the context is a
     * RedPacketAssistantActivity, the click handler overwrites it with that activity's value.
     */
    double allmoney;

    public AdapterAssistRedPackage(ArrayList<SendRedPackage.Data.PageData> lists, Activity dCBaseActivity) {
        this.lists=lists;
        this.context=dCBaseActivity;
    }
    public void setAllmoney(double allmoney){
        this.allmoney=allmoney;
    }
    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The record is captured as final so the click listener sends the data this row showed
        // when it was bound.
        final SendRedPackage.Data.PageData redPackage = lists.get(position);
        ViewHolder viewHolder =null;
        // A row is inflated only when no recycled view is supplied. The ViewHolder stored as the
        // tag saves repeating findViewById when a row is reused.
        if (convertView==null){
            convertView= View.inflate(context, R.layout.adapter_assistredpackage,null);
            viewHolder =new ViewHolder();
            viewHolder.btn_name = (TextView) convertView.findViewById(R.id.btn_name);
            viewHolder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
            viewHolder.rl_redpackage = (RelativeLayout) convertView.findViewById(R.id.rl_redpackage);
            convertView.setTag(viewHolder);
        }else{
            View.inflate(context,R.layout.adapter_assistredpackage,null);
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both listeners are attached again on every bind, because a recycled row would otherwise
        // still act on the record it showed before.
        viewHolder.rl_redpackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击红包，进入包红包界面，

                Intent intent=new Intent(context, PackAndSendRedPackageActivity.class);
                intent.putExtra("toOrgIds",redPackage.toOrgIdss);
                intent.putExtra("toUserIds",redPackage.toUserIds);
                intent.putExtra("levels",redPackage.level);
                intent.putExtra("totalMoney",redPackage.totalMoney);
                // The activity's current allmoney takes priority over any value given to
                // setAllmoney. The field keeps this value for later taps, even from rows hosted
                // elsewhere.
                if (context instanceof RedPacketAssistantActivity){
                    RedPacketAssistantActivity redPacketAssistantActivity= (RedPacketAssistantActivity) context;
                    allmoney=redPacketAssistantActivity.allmoney;
                }
                intent.putExtra("alltotalMoney",allmoney);
                intent.putExtra("totalUser",redPackage.totalUser);
                intent.putExtra("id",redPackage.id);

                intent.putExtra("title",redPackage.title);
                intent.putExtra("des",redPackage.msg);

                context.startActivity(intent);
            }
        });
        // Returning true consumes the long press, so the tap listener does not also fire.
        // Returning false outside RedPacketAssistantActivity lets normal handling go on.
        viewHolder.rl_redpackage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The record is looked up again by the captured position when the press happens,
                // rather than taken from the captured record.
                SendRedPackage.Data.PageData pageData = (SendRedPackage.Data.PageData) AdapterAssistRedPackage.this.getItem(position);
                if (context instanceof RedPacketAssistantActivity){
                    RedPacketAssistantActivity redPacketAssistantActivity= (RedPacketAssistantActivity) context;
                    //删除、复制对话框，
                    redPacketAssistantActivity.dialogDeleteOrCopyRedPackage.setId(pageData.id);
                    redPacketAssistantActivity.dialogDeleteOrCopyRedPackage.show();
                    return true;
                }
                return false;
            }
        });
        // The amount is formatted by MoneyUtils.getMoney and prefixed with the yuan sign.
        viewHolder.tv_money.setText("¥"+ MoneyUtils.getMoney(redPackage.totalMoney));
        String name = redPackage.name;
        // Only the final character of a longer name is kept, so "ABC" becomes "C". Null, empty and
        // one-character names are shown unchanged.
        if (!TextUtils.isEmpty(name)&&name.length()>1){
            name = name.substring(name.length()-1);
        }
        viewHolder.btn_name.setText(name);
        viewHolder.tv_position.setText(redPackage.title);


        return convertView;
    }
    /**
     * Caches the row's child views so that rebinding a recycled row skips the lookups.
     */
    class ViewHolder{
        TextView btn_name ,tv_position ,tv_des ,tv_money;
        RelativeLayout rl_redpackage;
    }
}
