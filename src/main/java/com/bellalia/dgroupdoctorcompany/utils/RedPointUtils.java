package com.bellalia.dgroupdoctorcompany.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.dgroupdoctorcompany.activity.MainActivity;
import com.bellalia.dgroupdoctorcompany.adapter.AdapterLitterApp;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.app.Params;
import com.bellalia.dgroupdoctorcompany.db.dbdao.LitterAppDao;
import com.bellalia.dgroupdoctorcompany.db.dbentity.LitterAppEntity;
import com.bellalia.dgroupdoctorcompany.entity.CountResponseEntity;
import com.bellalia.dgroupdoctorcompany.fragment.CompanyCenterFragment;
import com.bellalia.dgroupdoctorcompany.js.JObjectResult;
import com.bellalia.dgroupdoctorcompany.js.jsbean.BusinessRedPoint;
import com.bellalia.qa.utils.RedPointImp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedPointUtils {

    public static final String COMUNITY = "app://qacomunity";
    public static final String DOCUMENTCENTER = "app://document";
    public static final String COMUNITY_APPID = "mutual_community";

    /**
     * 处理红点
     */
    public static void handleHotPointShow(String appid) {
        LitterAppDao dao = new LitterAppDao(CompanyApplication.getInstance());
        LitterAppEntity entity = new LitterAppEntity();
        LitterAppEntity entitys = dao.queryByAppId(appid, "1");
        if (entitys != null) {
            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().showUnreadCompanyCenterRedPoint(true);
            }
            entity = entitys;
        }
        entity.redpoint = 10;
        RedPointImp.show = true;
        dao.addLitterAppEntity(entity);


        dao.queryAll();
        if (CompanyCenterFragment.getInstance() != null) {
            CompanyCenterFragment.getInstance().showUnRedRedPoint();
        }

    }

    public static boolean isHotPointShow() {
        LitterAppDao dao = new LitterAppDao(CompanyApplication.getInstance());
        List<LitterAppEntity> lists = dao.queryByType(AdapterLitterApp.WORK_TYPE);
        boolean b = false;
        if (lists != null && lists.size() > 0) {
            for (LitterAppEntity l : lists) {
                if (l.redpoint > 0) {
                    b = true;
                    break;
                }
            }
        }
        if (b) {
            RedPointImp.show = true;
            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().showUnreadCompanyCenterRedPoint(true);
            }
        } else {
            RedPointImp.show = false;
            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().showUnreadCompanyCenterRedPoint(false);
            }
        }

        if (CompanyCenterFragment.getInstance() != null) {
            CompanyCenterFragment.getInstance().showUnRedRedPoint();
        }
        return false;
    }

    public static void notShowDocumentPoint() {
        LitterAppDao dao = new LitterAppDao(CompanyApplication.getInstance());
        if (!TextUtils.isEmpty(CompanyApplication.appIdLitterApp)) {
            dao.clearRedPointHelp(CompanyApplication.appIdLitterApp);
        }
        dao.clearRedPointHelp("");

        RedPointUtils.isHotPointShow();
    }

    public static String getAppEntity(JSONArray params) {
        LitterAppDao dao = new LitterAppDao(CompanyApplication.getInstance());
        LitterAppEntity entity = dao.queryByAppId(CompanyApplication.appIdLitterApp);
        JObjectResult<BusinessRedPoint> jsResult = new JObjectResult<BusinessRedPoint>();
        BusinessRedPoint redPoint = new BusinessRedPoint();
        if (entity == null) {
            redPoint.num = 0;
        } else {
            redPoint.num = entity.redpoint;
        }
        jsResult.setData(redPoint);
        JSONObject json = new JSONObject();
        try {
            JSONObject jsonData = new JSONObject();
            json.put("success", "yes");
            jsonData.put("count", redPoint.num);
            json.put("data", jsonData);
            json.put("errorCode", 0);
            json.put("resultMsg", "成功");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * 问诊红点
     *
     * @param context
     */
    public static void getRedPoint(final Context context) {
        String url = "/qora/question/unsolvedCount";

        new HttpManager().post(context, url, CountResponseEntity.class, Params.getUserInfoByIds(context), new HttpManager.OnHttpListener<Result>() {

            @Override
            public void onSuccess(Result entity) {
                if (entity.resultCode == 1) {
                    if (entity instanceof CountResponseEntity) {
                    }
                }
            }

            @Override
            public void onSuccess(ArrayList<Result> response) {

            }

            @Override
            public void onFailure(Exception e, String msg, int errorNo) {

            }
        }, false, 1);

    }

}
