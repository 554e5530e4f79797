/*
 * Fills list rows for CreaterModel search results: an avatar, a combined name line with the search
 * term highlighted, and the hospital from the person's doctor record. getView inflates the shared
 * people row once per reused view and keeps a ViewHolder in its tag. The doctor record is
 * optional, and title, departments and hospital are each read only after a null check on it.
 */
package com.bellalia.mutuallibrary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.common.utils.CommonUtils;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.model.CreaterModel;
import com.bellalia.mutuallibrary.views.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SearchPeopleAdapter extends BaseAdapter<CreaterModel> {

    /**
     * Holds only the holder of the latest getView call, and each call reassigns it before use.
     */
    private ViewHolder holder;
    private String searchName = "";
    private Context context;
    private int orangeColor;

    public SearchPeopleAdapter(Context context) {
        super(context);
        this.context = context;
        orangeColor = context.getResources().getColor(R.color.head_title_bg_color);
    }

    public SearchPeopleAdapter(Context context, String searchName) {
        super(context);
        this.context = context;
        this.searchName = searchName;
        orangeColor = context.getResources().getColor(R.color.head_title_bg_color);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mutual_search_people_item, null);
            holder.name_txt = (TextView) getViewById(convertView, R.id.name_txt);
            holder.head_img = (CircleImageView) getViewById(convertView, R.id.head_img);
            holder.department_txt = (TextView) getViewById(convertView, R.id.department_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CreaterModel item = dataSet.get(position);

        if (item != null) {
            // An empty head picture name sets the default head drawable directly instead of going
            // through the image loader.
            if (!TextUtils.isEmpty(item.getHeadPicFileName())) {
                ImageLoader.getInstance().displayImage(item.getHeadPicFileName(), holder.head_img, CommonUtils.getCircleOptions());
            } else {
                holder.head_img.setImageResource(R.drawable.ic_default_head);
            }


            // A missing doctor record passes an empty title but a null departments value. The
            // highlight is then applied to this combined string rather than to the bare name.
            String nameStr = CommonUtils.nameJointString(item.getName(), item.getDoctor() == null ? "" : item.getDoctor().getTitle(), item.getDoctor() == null ? null : item.getDoctor().getDepartments());
            if (!TextUtils.isEmpty(nameStr)) {
                // Unlike the department and question adapters, this calls the span builder even
                // when searchName is empty.
                holder.name_txt.setText(CommonUtils.getColorSpannBuilder(orangeColor, nameStr, searchName));
            } else {
                holder.name_txt.setText("");
            }

            // Both the doctor record and its hospital must be present. Otherwise the line is
            // cleared so a reused row shows no hospital from an earlier item.
            if (item.getDoctor() != null && !TextUtils.isEmpty(item.getDoctor().getHospital())) {
                holder.department_txt.setText(item.getDoctor().getHospital());
            } else {
                holder.department_txt.setText("");
            }
        }
        return convertView;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public class ViewHolder {
        // 头像
        private CircleImageView head_img;
        // 名字
        private TextView name_txt;
        //医院信息
        private TextView department_txt;
    }
}
