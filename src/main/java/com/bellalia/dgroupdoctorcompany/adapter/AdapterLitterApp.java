/*
 * Shows LitterAppEntity items in one of three row layouts chosen by viewType: the work layout, the
 * setting layout, or a default for any other value, including null. In the setting layout the
 * image is a CircleImageView loaded as a head picture. The other layouts load a plain image with
 * the litterapp_defaut placeholder. A numeric badge appears only when redpoint is positive.
 * viewType is compared with ==, so only the constant fields themselves select the work or setting
 * layouts.
 */
package com.bellalia.dgroupdoctorcompany.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.common.media.view.CircleImageView;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.db.dbentity.LitterAppEntity;
import com.bellalia.dgroupdoctorcompany.utils.ImageUtils;

import java.util.List;

public class AdapterLitterApp extends android.widget.BaseAdapter {

    Context context;
    List<LitterAppEntity> litters;
    /**
     * WORK_TYPE and MY_LITTER_TYPE are the values getView compares viewType against.
     */
    public static String WORK_TYPE="WORKSPACE";
    public static String MY_TYPE="MINE_我的社区";


    public static String MY_LITTER_TYPE="MINE";
    public static String MY_COURSE ="ms_mycourse";

    /**
     * This is read only when a row is first inflated. A row recycled after setViewType keeps the
     * layout it was created with.
     */
    public String viewType;
    /**
     * This constructor leaves viewType null, which selects the adapter_my_litterapp layout.
     */
    public AdapterLitterApp(Context context, List<LitterAppEntity> litters) {

        this.litters = litters;
        this.context = context;
    }
    public AdapterLitterApp(Context context, List<LitterAppEntity> litters,String viewType) {
        this.litters = litters;
        this.context = context;
        this.viewType = viewType;
    }
    public void setViewType(String viewType){
        this.viewType=viewType;
    }

    @Override
    public int getCount() {
        return litters.size();
    }

    @Override
    public Object getItem(int position) {
        return litters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LitterAppEntity litterAppEntity = (LitterAppEntity)getItem(position);
        ViewHolder viewHolder = null;
        // The layout is chosen per new row. Recycled rows get their holder from the tag, so which
        // image field is set depends on the layout the row was inflated with.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            if(viewType==WORK_TYPE){
                convertView = View.inflate(context, R.layout.adapter_work_litterapp, null);

                viewHolder.iv_litter_image = (ImageView) convertView.findViewById(R.id.iv_litter_image);
            }else if(viewType==MY_LITTER_TYPE){
                convertView = View.inflate(context, R.layout.adapter_setting_litterapp, null);
                // In the setting layout the iv_litter_image id refers to a CircleImageView. It is
                // stored in circleView, and iv_litter_image stays null.
                viewHolder.circleView=(CircleImageView) convertView.findViewById(R.id.iv_litter_image);

            }else{
                convertView = View.inflate(context, R.layout.adapter_my_litterapp, null);
                viewHolder.iv_litter_image = (ImageView) convertView.findViewById(R.id.iv_litter_image);

            }

            viewHolder.tv_litter_name = (TextView) convertView.findViewById(R.id.tv_litter_name);
            viewHolder.iv_red = (TextView) convertView.findViewById(R.id.iv_red);
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The branch follows whichever image field was filled at inflation. A row with circleView
        // goes through showHeadPic, and any other row uses showPicNormal.
        if(viewHolder.circleView!=null){
            ImageUtils.showHeadPic(viewHolder.circleView, litterAppEntity.pic);
        }else{
            ImageUtils.showPicNormal(viewHolder.iv_litter_image,litterAppEntity.pic,R.drawable.litterapp_defaut,R.drawable.litterapp_defaut);
        }
        viewHolder.tv_litter_name.setText(litterAppEntity.name);
        // The badge starts hidden and is shown only for a positive count. For example, redpoint 3
        // shows "3", while 0 or a negative value keeps it gone.
        viewHolder.iv_red.setVisibility(View.GONE);
        if(litterAppEntity.redpoint>0){
            viewHolder.iv_red.setVisibility(View.VISIBLE);
            viewHolder.iv_red.setText(""+litterAppEntity.redpoint);
        }
        viewHolder.iv_red.setText(""+litterAppEntity.redpoint);

        return convertView;
    }

    public class ViewHolder {

         ImageView iv_litter_image;
        CircleImageView circleView;
         TextView tv_litter_name,iv_red;


    }
}
