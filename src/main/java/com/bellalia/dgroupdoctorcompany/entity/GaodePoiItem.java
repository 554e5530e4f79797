/*
 * Place record from an AMap lookup, holding text address parts, coordinates, selection and entry
 * flags, and the source PoiItem; equality and hash rest on addressName alone.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import android.text.TextUtils;

import com.amap.api.services.core.PoiItem;

/**
 * 高德定位查询地址
 */

public class GaodePoiItem {

    public String community; //小区名称.目前高德是用的是 建筑名称.目前只做4S店筛选使用
    public String provice;//查询不到的默认北京市
    public String city;//查询不到的默认北京市
    public String addressName;//详细地址（门牌号、楼号，单元号）
    public String address;//大概地址(如北京市海淀区中关村)
    public double latitude;
    public double longitude;// 经度
    public boolean select; // 选中List
    public int isRecord; //是否已经录入
    public PoiItem poiItem;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GaodePoiItem) {
            GaodePoiItem gaodePoiItem = (GaodePoiItem) obj;
            // A null or empty addressName on either side makes equals false, even for the same
            // object, so distinct items with no addressName never count as duplicates.
            if (TextUtils.isEmpty(gaodePoiItem.addressName) || TextUtils.isEmpty(this.addressName)) {
                return false;
            }
            if (gaodePoiItem.addressName.equals(this.addressName)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return addressName == null ? 0 : addressName.hashCode();
    }
}
