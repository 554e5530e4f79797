/*
 * Reuses the parent's list handling (count, ids, item lookup) but draws its own row layout with a
 * check box. The box's state is worked out from each person's selection flags.
 */
package com.bellalia.dgroupdoctorcompany.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;
import com.bellalia.dgroupdoctorcompany.utils.ImageUtils;

import java.util.List;

/**
 * Rows of the people a meeting may take (colleagues and doctors): avatar, name and whether they are
 * chosen; people fixed in the meeting show their box checked and dimmed.
 */
public class PMSelectAdapter extends HorizonImageRedPackageAdapter {

    /**
     * Kept here because the parent's context field is private.
     */
    private final Context mContext;

    public PMSelectAdapter(Context context, List<BaseSearch> list) {
        super(context, list);
        mContext = context;
    }

    /**
     * Narrows the parent's Object result to BaseSearch. The cast holds because the list is a
     * List<BaseSearch>.
     */
    @Override
    public BaseSearch getItem(int position) {
        return (BaseSearch) super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_pm_select_meet, null);
        }
        ImageView head = (ImageView) convertView.findViewById(R.id.head_icon);
        TextView name = (TextView) convertView.findViewById(R.id.tv_name);
        CheckBox box = (CheckBox) convertView.findViewById(R.id.select_all_cb);
        BaseSearch item = getItem(position);
        boolean chosen = false;
        boolean fixed = false;
        if (item instanceof CompanyContactListEntity) {
            CompanyContactListEntity c = (CompanyContactListEntity) item;
            ImageUtils.showHeadPic(head, c.headPicFileName);
            name.setText(c.name);
            // Checked if the person is selected now, was already selected, or is fixed by default;
            // only the default flag disables the box. Example: defaultSelect true gives a checked,
            // dimmed box, while select true with defaultSelect false gives a checked, enabled one.
            chosen = c.select || c.haveSelect || c.defaultSelect;
            fixed = c.defaultSelect;
        } else if (item instanceof Doctor) {
            Doctor d = (Doctor) item;
            ImageUtils.showHeadPic(head, d.headPicFileName);
            name.setText(d.name);
            chosen = d.select || d.haveSelect || d.defaultSelect;
            fixed = d.defaultSelect;
        }
        // Items that are neither colleagues nor doctors keep both flags false, so their box shows
        // unchecked and enabled.
        box.setChecked(chosen);
        box.setEnabled(!fixed);
        return convertView;
    }
}
