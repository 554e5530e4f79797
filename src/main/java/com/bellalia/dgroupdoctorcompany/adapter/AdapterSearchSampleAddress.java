/*
 * Binds location search results into rows showing the name, a shortened POI name, and the city and
 * address each preceded by " · ". The POI name is cut at its first semicolon when it is long
 * enough. The list and context come from the constructor, and rows reuse a tagged ViewHolder.
 */
package com.bellalia.dgroupdoctorcompany.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.entity.AddressCity;
import com.bellalia.dgroupdoctorcompany.entity.LocationFindByName;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索地址适配器
 */
public class AdapterSearchSampleAddress extends android.widget.BaseAdapter {
    /**
     * This is the list of results displayed, read by getCount and getItem.
     */
    List<LocationFindByName> lists;
    Context context;
     double allmoney;
    ArrayList<AddressCity> cities;
    public AdapterSearchSampleAddress(List<LocationFindByName> lists, Activity dgGrabRedPacketActivity, ArrayList<AddressCity> cities) {
        this.lists=lists;
        this.context=dgGrabRedPacketActivity;
        this.cities=cities;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final LocationFindByName locationFindByName = (LocationFindByName) getItem(position);
        ViewHolder viewHolder =null;
        // A row is inflated and its four text views are looked up only for a new row. Recycled
        // rows take the holder from the tag.
        if (convertView==null){
            convertView= View.inflate(context, R.layout.dg_adapter_searchsampleaddress,null);
            viewHolder =new ViewHolder();
            viewHolder.tv_name= (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_poi= (TextView) convertView.findViewById(R.id.tv_poi);
            viewHolder.tv_city= (TextView) convertView.findViewById(R.id.tv_city);
            viewHolder.tv_address= (TextView) convertView.findViewById(R.id.tv_address);
            convertView.setTag(viewHolder);
        }else{
         viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_name.setText(locationFindByName.name);
        // The full POI string is shown unless the trimming condition below applies.
        String poiName=locationFindByName.poiName;
        // The text is trimmed only when it contains ";" and is longer than 5 characters.
        // Everything before the first semicolon is kept, so "Hotel;Food;Lodging" becomes "Hotel",
        // while "ab;cd" (5 characters) is shown whole.
        if(!TextUtils.isEmpty(locationFindByName.poiName)&&locationFindByName.poiName.contains(";")
                &&locationFindByName.poiName.length()>5){
            int lastIndex=locationFindByName.poiName.indexOf(";");
            poiName=locationFindByName.poiName.substring(0,lastIndex);
        }

        viewHolder.tv_poi.setText(poiName);
        // The " · " prefix lets city and address read as separated parts after the POI name on the
        // row.
        viewHolder.tv_city.setText(" · "+locationFindByName.city);
        viewHolder.tv_address.setText(" · "+locationFindByName.address);



        return convertView;
    }
    /**
     * Caches the four text views for reuse.
     */
    class ViewHolder{
        TextView tv_name ,tv_poi ,tv_city ,tv_address;
    }
}
