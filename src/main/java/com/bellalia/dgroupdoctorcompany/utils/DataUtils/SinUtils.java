package com.bellalia.dgroupdoctorcompany.utils.DataUtils;

import android.content.Context;
import android.location.Location;

import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.net.Params;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.app.Constants;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.entity.GaodePoiItem;
import com.bellalia.dgroupdoctorcompany.entity.SignResult;
import com.bellalia.dgroupdoctorcompany.entity.SignTodayInList;
import com.bellalia.dgroupdoctorcompany.utils.GaoDeMapUtils;
import com.bellalia.dgroupdoctorcompany.utils.UserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

/**
 * Sign-in helpers of the map place picker: the places the user signed in at (kept per user in the
 * preferences and offered again nearby), and signing a visit in at a place.
 */
public class SinUtils {

    /** True once the user tapped a place in the list (not just the map's centre). */
    public static boolean selectAddress;

    private static String key(Context context) {
        return UserInfo.getInstance(context).getId() + "_signRecords";
    }

    private static ArrayList<GaodePoiItem> records(Context context) {
        ArrayList<GaodePoiItem> list = new Gson().fromJson(SharedPreferenceUtil.getString(context, key(context), "[]"),
                new TypeToken<ArrayList<GaodePoiItem>>() { }.getType());
        return list == null ? new ArrayList<GaodePoiItem>() : list;
    }

    /** The places signed in at before that lie within the sign-in circle around (longitude, latitude). */
    public static ArrayList<GaodePoiItem> getSignRecords(double longitude, double latitude, String province, String city, String country) {
        ArrayList<GaodePoiItem> near = new ArrayList<GaodePoiItem>();
        float[] metres = new float[1];
        for (GaodePoiItem item : records(CompanyApplication.context)) {
            Location.distanceBetween(latitude, longitude, item.latitude, item.longitude, metres);
            if (metres[0] <= GaoDeMapUtils.INTENT_SIGN_DISTANCE_NUM) {
                near.add(item);
            }
        }
        return near;
    }

    /** Keeps the place of a sign-in (coordinate "lng,lat") as a record, once per place name. */
    public static void saveSignRecord(SignTodayInList.Data.DataList data, String province, String city, String address) {
        if (data == null || data.coordinate == null || !data.coordinate.contains(",")) {
            return;
        }
        Context context = CompanyApplication.context;
        GaodePoiItem item = new GaodePoiItem();
        item.addressName = data.addressName;
        item.address = data.address;
        item.provice = province;
        item.city = city;
        item.longitude = Double.parseDouble(data.coordinate.split(",")[0]);
        item.latitude = Double.parseDouble(data.coordinate.split(",")[1]);
        item.isRecord = 1;
        ArrayList<GaodePoiItem> list = records(context);
        if (!list.contains(item)) {
            list.add(0, item);
            SharedPreferenceUtil.putString(context, key(context), new Gson().toJson(list));
        }
    }

    /** Signs a visit of the given type in at the place; the reply (SignResult) goes to the screen (the map picker). */
    public static <T extends BaseActivity & HttpManager.OnHttpListener> void signDefaultvisit(T activity, String addressName, double longitude, double latitude,
                                        String city, String address, String remark, boolean showDialog, int type,
                                        String province, String cityName, String district) {
        Map<String, String> params = Params.getWorkingParams(activity, "", remark, "", longitude + "," + latitude,
                address, addressName, String.valueOf(type), "", province, cityName, district);
        if (showDialog) {
            activity.showLoadingDialog();
        }
        new HttpManager<SignResult>().post(activity, Constants.CREATE_OR_UPDATA_SIGIN_IN, SignResult.class, params, activity, false, 1);
    }
}
