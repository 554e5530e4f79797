/*
 * Shows each UnionModel row of the visible-range list with its avatar, name, member count and a
 * checkbox, and lets a tap on either the checkbox or the whole row flip that model's selected
 * flag. After each flip it rebinds the list from the models and posts a QaEvent carrying code
 * 88008 on the default EventBus so subscribers learn the selection changed.
 */
package com.bellalia.mutuallibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.common.utils.ImageLoaderHelper;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.model.QaEvent;
import com.bellalia.mutuallibrary.model.UnionModel;
import com.bellalia.mutuallibrary.views.CircleImageView;

import de.greenrobot.event.EventBus;

public class UnionAdapter extends BaseAdapter<UnionModel>
{
    /**
     * Holder of the row currently being bound; it is reassigned on every getView call, so it is
     * only meaningful inside that call.
     */
    private ViewHolder holder;
    public UnionAdapter(Context mContext) {
        super(mContext);

    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its ViewHolder as its tag, so child views are looked up
        // only when a row is first inflated.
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
        final UnionModel mBean = dataSet.get(position);
        holder.txt_name.setText(mBean.getName());
        ImageLoaderHelper.getInstance().displayImage(mBean.getLogoPicUrl(), holder.iv_avater,true);
        holder.txt_member.setText("成员"+mBean.getTotalDoctor());
        holder.cbox.setChecked(mBean.isSelect());
        // Both the checkbox and the row container carry the row's model as tag, and their click
        // handlers read the current flag from it.
        holder.cbox.setTag(mBean);
        holder.cbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnionModel     mDeptBean = (UnionModel) v.getTag();
                // The tag is the same object as mBean, so this inverts mBean's own flag (false
                // becomes true and back); notifyDataSetChanged then rebinds every visible checkbox
                // from the models.
                mBean.setSelect(!mDeptBean.isSelect());
                notifyDataSetChanged();
                EventBus.getDefault().post(new QaEvent(88008)) ;
            }
        });
        holder.item_lay.setTag(mBean);
        holder.item_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnionModel     mDeptBean = (UnionModel) v.getTag();
                mBean.setSelect(!mDeptBean.isSelect());
                notifyDataSetChanged();
                EventBus.getDefault().post(new QaEvent(88008)) ;
            }
        });

        return convertView;
    }
    public class ViewHolder {
        CheckBox cbox;
        LinearLayout item_lay;
        CircleImageView iv_avater;
        TextView       txt_name,txt_member;
    }

}
