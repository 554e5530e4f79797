/*
 * Looks up the logged-in user's record in the local company contacts table to get a department id,
 * and opens a colleague's detail screen from an open id.
 */
package com.bellalia.dgroupdoctorcompany.utils.DataUtils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.dgroupdoctorcompany.activity.ColleagueDetailActivity;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.db.dbdao.CompanyContactDao;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;

public class GetUserDepId {

    /**
     * 获取登录用户的科室信息
     */
    public static String getUserDepId(Context context){
        String depid=null;
        CompanyContactDao companyContactDao=new CompanyContactDao (context);
        // Uses the telephone saved at login; a matching contact with a non-empty id returns that
        // id, otherwise the saved "departId" preference is returned, defaulting to "".
        String telephone= SharedPreferenceUtil.getString(context,"telephone","");
        CompanyContactListEntity entity =companyContactDao.queryByTelephone ( telephone);
        if(entity != null && !TextUtils.isEmpty (entity.id)){
            depid=entity.id;
        }else{
            depid=SharedPreferenceUtil.getString(context,"departId","");
        }
        return depid;
    }
    /**
     * Acts only when a contact with this open id exists and its status counts as on the job, and
     * otherwise does nothing. The intent carries the contact's userId under "id", and
     * FLAG_ACTIVITY_NEW_TASK is needed because Android requires it when an activity is started
     * from the application context.
     */
    public static void startUserInfoActivity(String openid){
        CompanyContactDao dao =new CompanyContactDao(CompanyApplication.getInstance());
        CompanyContactListEntity entity=dao.queryByOpenId(openid);
        if(entity!=null && CompanyContactDataUtils.isOnJob(CompanyApplication.getInstance(),entity.status)){
            Intent intent=new Intent(CompanyApplication.getInstance(),ColleagueDetailActivity.class);
            intent.putExtra("id",entity.userId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CompanyApplication.getInstance().startActivity(intent);
        }
    }

}
