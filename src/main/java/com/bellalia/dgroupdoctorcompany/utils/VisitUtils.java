/*
 * Hospital and location helpers for visit sign-in. Two dialogs are shown, and two POST requests
 * look up a hospital by name and hand the parsed HospitalInserver to a getHospital callback. A
 * per-user test flag decides whether AMap location fields are copied into SignInActivity's static
 * fields, and getHospitalExit falls back to those fields.
 */
package com.bellalia.dgroupdoctorcompany.utils;

import android.app.Activity;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.activity.SignInActivity;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.app.Constants;
import com.bellalia.dgroupdoctorcompany.entity.HospitalInserver;
import com.bellalia.dgroupdoctorcompany.views.CustomerSelfVisitDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取定位
 */
public class VisitUtils {
    /**
     * Callback for the lookups below. It is called only on a single-object success, never on
     * failure.
     */
    public interface getHospital{
        void getData(HospitalInserver hospitalInserver);
    }
    /***
     * 手动添加医院的dailog
     */
    public static void showModifyHosptialDialog(final Activity context) {
        CustomerSelfVisitDialog customerSelfVisitDialog = new CustomerSelfVisitDialog(context);
        customerSelfVisitDialog.show();
    }

    /**添加医院失败,再次选择*/
    public static void showSureSave(final Activity context){
        // One-button dialog. Clicking dismisses it and shows a toast.
        final CustomDialog dialog=new CustomDialog(context);
        dialog.showDialog("提示","你添加的医院已经存在，是否选择已存在的医院？", R.string.know, 0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dimissDialog();
                        ToastUtil.showToast(context,"---");
                    }
                },null);
    }
    /**
     * POSTs the session token and name to GET_HOSPITALBYNAME, with HospitalInserver given as the
     * parse type, then casts the result for the callback. List results and failures are ignored,
     * so the caller hears nothing when the request fails.
     */
    public static void isHospitalExit(String name, final Activity activity, final getHospital hospitalinserver){
        HashMap<String,String> maps=new HashMap<>();
        maps.put("access_token",UserInfo.getInstance(activity).getSesstion());
        maps.put("name",name);
        new HttpManager().post(activity, Constants.GET_HOSPITALBYNAME, HospitalInserver.class, maps, new HttpManager.OnHttpListener<Result>() {
            @Override
            public void onSuccess(Result response) {
                hospitalinserver.getData((HospitalInserver) response);
            }

            @Override
            public void onSuccess(ArrayList<Result> response) {

            }

            @Override
            public void onFailure(Exception e, String errorMsg, int errorCode) {

            }
        },false,1);
    }
    /**
     * Same as isHospitalExit, but it also sends coordinates to HOSPITAL_SELECT.
     */
    public static void getHospitalExit(String name, final Activity activity
            , final getHospital hospitalinserver,String longtitude,String latitudes){
        // A longitude of "0" means there is no fix, so both values are replaced by the last
        // location stored in SignInActivity and the passed latitude is dropped. A null longitude
        // would throw here.
        if (longtitude.equals("0")){
            latitudes=SignInActivity.latitudes+"";
            longtitude=SignInActivity.longitudes+"";
        }
        HashMap<String,String> maps=new HashMap<>();
        maps.put("access_token",UserInfo.getInstance(activity).getSesstion());
        maps.put("name",name);
        maps.put("lng",longtitude);
        maps.put("lat",latitudes);
        new HttpManager().post(activity, Constants.HOSPITAL_SELECT, HospitalInserver.class, maps, new HttpManager.OnHttpListener<Result>() {
            @Override
            public void onSuccess(Result response) {
                hospitalinserver.getData((HospitalInserver) response);
            }

            @Override
            public void onSuccess(ArrayList<Result> response) {

            }

            @Override
            public void onFailure(Exception e, String errorMsg, int errorCode) {

            }
        },false,1);
    }
    /**
     * The flag is stored per user under the key "<userId>_testopen". Only the exact string "true"
     * turns it on, and a missing key reads as "" and gives false.
     */
    public static boolean isTestOpen(){
        String id =UserInfo.getInstance(CompanyApplication.context).getId();
        String flag=SharedPreferenceUtil.getString(CompanyApplication.context,id+"_testopen","");
        return flag.equals("true");
    }
    public static void getData(AMapLocation aMapLocation){
        // In test mode the SignInActivity fields are left as they are, so earlier or preset values
        // stay in use.
        if (!isTestOpen()){
            SignInActivity.country=aMapLocation.getDistrict();   /**获得区**/
            SignInActivity.provice=aMapLocation.getProvince();   /**获得省份**/
            SignInActivity.contryCode=aMapLocation.getAdCode();
            SignInActivity.cityCode=aMapLocation.getCityCode();
            SignInActivity.latitudes=aMapLocation.getLatitude();
            SignInActivity.longitudes=aMapLocation.getLongitude();
            SignInActivity.address=aMapLocation.getAddress();/**详细地址**/
            SignInActivity.city=aMapLocation.getCity();/**市**/
        }
    }
}
