/*
 * Shows a list of departments as rows, each with its name and a close icon that removes that row.
 * The adapter keeps the caller's list reference, so a removal also shrinks the list the caller
 * passed in. Departments whose select flag is 1 get no close icon and so cannot be removed from
 * here.
 */
package com.bellalia.wxt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.R;

import java.util.ArrayList;

public class ChoiceDepAdapter extends BaseAdapter{
    Context context;
    ArrayList<DepartMent> ments;
    public ChoiceDepAdapter(Context context, ArrayList<DepartMent> ments) {
        this.context=context;
        this.ments=ments;
    }
    @Override
    public int getCount() {
        return ments.size();
    }

    @Override
    public Object getItem(int position) {
        return ments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DepartMent ment = (DepartMent) getItem(position);
        // A new row is inflated on every call and convertView is ignored, so no row view is
        // reused.
        View rowView = View.inflate(context,R.layout.dg_adapter_selectdept, null);
        TextView tv_name = (TextView)rowView.findViewById(com.bellalia.common.R.id.tv_name);
        ImageView iv_close = (ImageView)rowView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the position captured when the row was built, then
                // notifyDataSetChanged redraws every row with the new positions.
                ments.remove(position);
                notifyDataSetChanged();
            }
        });

        tv_name.setText(ment.name);

        // Only select == 1 hides the icon; 0 or any other value shows it.
        if (ment.select == 1){
            iv_close.setVisibility(View.GONE);
        }else{
            iv_close.setVisibility(View.VISIBLE );
        }
        return rowView;
    }
}
