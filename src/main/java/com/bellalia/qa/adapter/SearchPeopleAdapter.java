/*
 * Binds people search results to rows with avatar, role icon, name, title and department, and
 * highlights the search term inside the name. The term comes from a constructor or from
 * setSearchName, and the highlight colour is read once from resources when the adapter is built.
 * The avatar is loaded through ImageLoader with circle options, falling back to a default head
 * drawable. Taps on the avatar or the name pass the person's user id and head picture to
 * QAHomeActivity.callBackInterface.
 */
package com.bellalia.qa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.common.utils.CommonUtils;
import com.bellalia.qa.R;
import com.bellalia.qa.activity.QAHomeActivity;
import com.bellalia.qa.model.CreaterModel;
import com.bellalia.qa.views.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SearchPeopleAdapter extends BaseAdapter<CreaterModel> {
    private ViewHolder holder;
    private Context context;
    /**
     * Empty means no highlighting, and names are then shown as plain text.
     */
    private String searchName = "";
    private int orangeColor;

    public SearchPeopleAdapter(Context context) {
        super(context);
        this.context = context;
        orangeColor = context.getResources().getColor(R.color.search_result_hit);
    }

    public SearchPeopleAdapter(Context context, String searchName) {
        super(context);
        this.context = context;
        this.searchName = searchName;
        orangeColor = context.getResources().getColor(R.color.search_result_hit);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.qa_search_people_item, null);
            holder.icon_manage = getViewById(convertView, R.id.icon_manage);
            holder.name_txt = getViewById(convertView, R.id.name_txt);
            holder.title_txt = getViewById(convertView, R.id.title_txt);
            holder.head_img = getViewById(convertView, R.id.head_img);
            holder.department_txt = getViewById(convertView, R.id.department_txt);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CreaterModel item = dataSet.get(position);
        // A null entry skips all binding, so the row's views stay as they were from their previous
        // bind.
        if (item != null) {
            if (!TextUtils.isEmpty(item.getHeadPic())) {
                ImageLoader.getInstance().displayImage(item.getHeadPic(), holder.head_img, CommonUtils.getCircleOptions());
            } else {
                holder.head_img.setImageResource(R.drawable.ic_default_head);
            }
            // The fully qualified name picks the qa module's CommonUtils. The imported CommonUtils
            // is the common module's class, which is used here for circle options and
            // highlighting.
            com.bellalia.qa.utils.CommonUtils.showIcon(item, holder.icon_manage);

            if (!TextUtils.isEmpty(item.getUsername())) {
                if (!TextUtils.isEmpty(searchName)) {
                    // Highlighting is applied only when both the username and the search term are
                    // non-empty; the term is passed in a one-element array.
                    holder.name_txt.setText(CommonUtils.getColorSpannBuilder(orangeColor, item.getUsername(), new String[]{searchName}));
                } else {
                    holder.name_txt.setText(item.getUsername());
                }
            } else {
                holder.name_txt.setText("");
            }

            // Empty titles are cleared and hidden, so a recycled row does not show the previous
            // person's title or keep space for its line.
            if (!TextUtils.isEmpty(item.getTitle())) {
                holder.title_txt.setText(item.getTitle());
                holder.title_txt.setVisibility(View.VISIBLE);
            } else {
                holder.title_txt.setText("");
                holder.title_txt.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.getOrgName())) {
                holder.department_txt.setText(item.getOrgName());
            } else {
                holder.department_txt.setText("");
            }

            holder.head_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is re-read by position at tap time. The callback call is skipped
                    // when the entry is null or the callback is unset.
                    CreaterModel item = dataSet.get(position);
                    if (item != null) {
                        if (QAHomeActivity.callBackInterface != null) {
                            QAHomeActivity.callBackInterface.callColleagueDetail(item.getUserId(), item.getHeadPic());
                        }
                    }
                }
            });
            holder.name_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CreaterModel item = dataSet.get(position);
                    if (item != null) {
                        if (QAHomeActivity.callBackInterface != null) {
                            QAHomeActivity.callBackInterface.callColleagueDetail(item.getUserId(), item.getHeadPic());
                        }
                    }
                }
            });
        }
        return convertView;
    }

    public class ViewHolder {
        public ImageView icon_manage;
        TextView name_txt;
        TextView title_txt;
        CircleImageView head_img;
        TextView department_txt;
    }

    /**
     * The change applies from the next bind; the caller must call notifyDataSetChanged to redraw
     * rows already on screen.
     */
    public void setSearchName(String name) {
        this.searchName = name;
    }
}
