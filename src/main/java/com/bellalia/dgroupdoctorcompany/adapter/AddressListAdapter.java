/*
 * Lists address candidates for selection. Each row takes its title and address either from an AMap
 * PoiItem or, when that is null, from the item's own addressName and address. Rows are grouped by
 * isRecord, and a header is shown on the first row and wherever the group changes, so the headers
 * make sense only if the list is ordered by group. showDelete asks for confirmation, removes the
 * history record through RecorderDao and moves the item into the "other" group within the same
 * list.
 */
package com.bellalia.dgroupdoctorcompany.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.db.dbdao.RecorderDao;
import com.bellalia.dgroupdoctorcompany.entity.GaodePoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地址列表Adapter
 */

public class AddressListAdapter extends BaseAdapter {

    private Context mContext;
    private List<GaodePoiItem> data;

    public AddressListAdapter(Context context, ArrayList<GaodePoiItem> listData) {
        super();
        mContext = context;
        data = listData;
    }

    @Override
    public int getCount() {
        // A null list shows as empty rather than failing.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is unused, so no state carries over
        // between rows.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_address_select, null);
        ViewHolder viewHolder = new ViewHolder();

        // 标题
        viewHolder.tvName = (TextView) view.findViewById(R.id.tvName);
        // 地址
        viewHolder.tvAddress = (TextView) view.findViewById(R.id.tvAddress);
        // 是否选中标识
        viewHolder.ivSelected = (ImageView) view.findViewById(R.id.ivSelected);
        // 说明文字
        viewHolder.tv_place_often_now = (TextView) view.findViewById(R.id.tv_place_often_now);
        // 说明文字布局
        viewHolder.llyt_history = (LinearLayout) view.findViewById(R.id.llyt_history);
        viewHolder.rlyt_address_item = (LinearLayout) view.findViewById(R.id.rlyt_address_item);
        // 签到点
        viewHolder.tv_singp = (TextView) view.findViewById(R.id.tv_singp);
        view.setTag(viewHolder);
        // The check-in marker starts hidden and is shown only for isRecord 2 below.
        viewHolder.tv_singp.setVisibility(View.GONE);
        if (data != null) {

            String title = "";
            String address = "";
            String xiaoqu = "";
            String detail = "";

            GaodePoiItem item = data.get(position);
            PoiItem poiItem = item.poiItem;
            // Items without a PoiItem have no district or snippet, so those two stay "" and the
            // texts below reduce to the plain address.
            if (poiItem != null) {
                title = poiItem.getTitle();     // 小区
                address = poiItem.getCityName(); // 地址：广州
                xiaoqu = poiItem.getAdName();      // 天河区
                detail = poiItem.getSnippet();      // 珠江新城
            } else {
                title = item.addressName;
                address = item.address;
            }
            // An empty title falls back to city, district and snippet joined with no separator,
            // the same text shown as the address line.
            if (!TextUtils.isEmpty(title)) {
                viewHolder.tvName.setText(title);
            } else {
                viewHolder.tvName.setText(address + xiaoqu + detail);
            }
            viewHolder.tvAddress.setText(address + xiaoqu + detail);
            // The check mark appears when the POI reports an indoor map or the item's select flag
            // is set.
            if ((poiItem != null && poiItem.isIndoorMap()) || data.get(position).select) {
                viewHolder.ivSelected.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivSelected.setVisibility(View.GONE);
            }

            if (data.get(position).isRecord == 2) {
                viewHolder.tv_singp.setVisibility(View.VISIBLE);
            }

            viewHolder.llyt_history.setVisibility(View.GONE);
            // The first row always carries a header, whose text is chosen by its own isRecord.
            if (position == 0) {
                viewHolder.llyt_history.setVisibility(View.VISIBLE);
                if (data.get(position).isRecord == 1) {
                    viewHolder.tv_place_often_now.setText("历史地点");
                } else if (data.get(position).isRecord == 2) {
                    viewHolder.tv_place_often_now.setText("签到点");
                } else {
                    viewHolder.tv_place_often_now.setText("请选择地点");
                }
            } else {

                // Later rows get a header only at a group boundary. For isRecord values 1,1,2,0,
                // row 2 gets the check-in header (previous 1, current 2) and row 3 gets "other"
                // (previous 2, current 0). Other changes, such as 2 followed by 1, get none.
                GaodePoiItem pre_data = data.get(position - 1);
                if (pre_data.isRecord == 1
                        && data.get(position).isRecord != 1) {

                    if (data.get(position).isRecord == 2 ) {
                        viewHolder.llyt_history.setVisibility(View.VISIBLE);
                        viewHolder.tv_singp.setVisibility(View.VISIBLE);
                        viewHolder.tv_place_often_now.setText("签到点");
                    } else if (data.get(position).isRecord == 0) {
                        viewHolder.llyt_history.setVisibility(View.VISIBLE);
                        viewHolder.tv_place_often_now.setText("其他地点");
                    }
                } else if(pre_data.isRecord == 2
                        && data.get(position).isRecord != 2
                        && data.get(position).isRecord == 0){
                    viewHolder.llyt_history.setVisibility(View.VISIBLE);
                    viewHolder.tv_place_often_now.setText("其他地点");
                }
            }
        }
        return view;
    }

    private class ViewHolder {
        /* 标题 */
        public TextView tvName;
        /* 地址 */
        public TextView tvAddress;
        /* 选中标识 */
        public ImageView ivSelected;
        /* 说明文字 */
        public TextView tv_place_often_now;
        /* 说明文字布局 */
        public LinearLayout llyt_history;
        /* 列表项 */
        public LinearLayout rlyt_address_item;
        /*签到点*/
        public TextView tv_singp;
    }

    /**
     * On confirm, deldetByAddress is called with "1" and the item's address, and the item is
     * re-tagged isRecord 0 and moved. For data [A, P, C] with postion 2, selectIndex is 1;
     * inserting gives [A, P, P, C] and removing index 1 leaves [A, P, C].
     */
    public void showDelete(Context context, final GaodePoiItem poi, final int postion) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage("是否确认删除历史地点?");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
            @Override
            public void onClick(DialogInterface arg0, int arg1) {// 确定按钮的响应事件
                RecorderDao dao = new RecorderDao(CompanyApplication.context);
                dao.deldetByAddress("1", poi.address);

                // The index is taken before the insertion (indexOf uses equals); -1 means the item
                // is not in the list, and then nothing is removed.
                int selectIndex = data.indexOf(poi);
                poi.isRecord = 0;
                // The item is inserted only when postion is inside the current list; otherwise it
                // is just removed from its old index.
                if (postion < data.size()) {
                    data.add(postion, poi);
                }
                notifyDataSetChanged();

                if(selectIndex >= 0) {
                    data.remove(selectIndex);
                }
                notifyDataSetChanged();
            }

        });

        // Cancel only dismisses the dialog, leaving the record and the list untouched.
        dialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                }
        );
        dialog.show();
    }
}
