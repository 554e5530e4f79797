/*
 * Serves as the host app's side of a callback interface that other modules use. It opens app
 * screens such as colleague detail, search, and the department, colleague and variety selectors.
 * It also builds header and user maps from stored user settings and the local company contact
 * table. Screens opened without an activity start from the application context with
 * FLAG_ACTIVITY_NEW_TASK. Selectors start for a result from the caller's activity with request
 * codes 1002 and 1003. For payment, startPayActivity fetches the point balance over HTTP, merges
 * it with the locally stored mini-app record, and hands the result to the caller's callback.
 */
package com.bellalia.dgroupdoctorcompany.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.utils.MeetingStateUtils;
import com.bellalia.dgroupdoctorcompany.activity.ChoiceMedieaActivity;
import com.bellalia.dgroupdoctorcompany.activity.ColleagueDetailActivity;
import com.bellalia.dgroupdoctorcompany.activity.SearchAllActivity;
import com.bellalia.dgroupdoctorcompany.db.dbdao.CompanyContactDao;
import com.bellalia.dgroupdoctorcompany.db.dbdao.LitterAppDao;
import com.bellalia.dgroupdoctorcompany.db.dbentity.LitterAppEntity;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;
import com.bellalia.dgroupdoctorcompany.entity.PointModel;
import com.bellalia.dgroupdoctorcompany.utils.FeatureUtils;
import com.bellalia.dgroupdoctorcompany.utils.ReceiverUtils;
import com.bellalia.dgroupdoctorcompany.utils.SystemUtils;
import com.bellalia.dgroupdoctorcompany.utils.UserInfo;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.PeopleSelectLibActivity;
import com.bellalia.microschool.MicroSchool;
import com.bellalia.paylibrary.app.PayUserInfo;
import com.bellalia.paylibrary.entity.PayBridgeModel;
import com.bellalia.qa.utils.CallBackInterface;

import java.util.ArrayList;
import java.util.HashMap;

public class CallIntentCallBack extends PayUserInfo.Pay implements CallBackInterface {

    public CallIntentCallBack(Context context) {
        super(context);
    }

    @Override
    public void callColleagueDetail(String id, String mHeadPic) {
        String className = SystemUtils.appForegroundActivityName(CompanyApplication.context);
        // Skip when the colleague detail page is already in the foreground
        if (!className.toLowerCase().contains("colleaguedetailactivity")) {
            Intent colleagueDetail = new Intent(CompanyApplication.getInstance(), ColleagueDetailActivity.class);
            colleagueDetail.putExtra("id", id);
            colleagueDetail.putExtra("headImg", mHeadPic);
            colleagueDetail.putExtra("from", "QA");
            // The activity is started from the application object rather than an Activity, and
            // Android refuses such a start unless this flag is set.
            colleagueDetail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CompanyApplication.getInstance().startActivity(colleagueDetail);
        }
    }

    @Override
    public void callColleagueDetail(String id) {
        String className = SystemUtils.appForegroundActivityName(CompanyApplication.context);
        if (!className.toLowerCase().contains("colleaguedetailactivity")) {
            Intent colleagueDetail = new Intent(CompanyApplication.getInstance(), ColleagueDetailActivity.class);
            colleagueDetail.putExtra("id", id);
            colleagueDetail.putExtra("from", "QA");
            colleagueDetail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CompanyApplication.getInstance().startActivity(colleagueDetail);
        }
    }

    @Override
    public HashMap<String, String> getUserInfo() {
        HashMap<String, String> headers = new HashMap<>();
        boolean isCommunity = UserInfo.getInstance(CompanyApplication.context).getCommunite();
        headers.put("communite", isCommunity ? "communite" : "");
        CompanyContactDao companyContactDao = new CompanyContactDao(CompanyApplication.context);
        CompanyContactListEntity model = companyContactDao.queryByUserId(UserInfo.getInstance(CompanyApplication.context).getId());
        if (model != null) {
            headers.put("treePath", model.treePath);
            headers.put("orgId", model.id);
            if (FeatureUtils.getRecommendEssnce(CompanyApplication.context)) {
                headers.put("officer", "officer");
            } else {
                headers.put("officer", "");
            }
        }
        headers.put("companyId", UserInfo.getInstance(CompanyApplication.context).getCompanyId());
        headers.put("RECOMMEND-READ", "" + FeatureUtils.getRecommendRead(CompanyApplication.context));
        headers.put("RECOMMEND-READ-SELECT", "" + FeatureUtils.getRecommendReadSelect(CompanyApplication.context));
        headers.put("RECOMMEND-READ-NOLIMIT", "" + FeatureUtils.getRecommendReadNoLimit(CompanyApplication.context));
        headers.put("RECOMMEND-ESSENCE", "" + FeatureUtils.getRecommendEssnce(CompanyApplication.context));

        return headers;
    }

    @Override
    public Application getApplication() {
        return CompanyApplication.getInstance();
    }

    @Override
    public boolean isOpen() {
        // Counts as open while a meeting is running or an Agora video chat is active.
        return MeetingStateUtils.isOnMeeting() || AgoraVChatManager.getInstance().isInChat;
    }

    @Override
    public void callSelectDepartmentActivity(Activity mActivity, Handler handler) {
        Intent selectIntent = new Intent(mActivity, PeopleSelectLibActivity.class);
        // The JSON makes departments selectable, with multiple choice and sub-departments
        // included. The caller's onActivityResult must match request code 1002 to receive the
        // picked departments.
        String config = "{\"departmentSelectable\":\"1\",\"departmentConfig\":{\"multipleChoice\":\"1\",\"includeSubDepartments\":\"1\"}}";
        selectIntent.putExtra("base_config", config);
        selectIntent.putExtra("start_mod", "start_mod_app");
        selectIntent.putExtra("result_code", "department_id");
        mActivity.startActivityForResult(selectIntent, 1002);
    }

    @Override
    public void callSelectColleagueActivity(Activity mActivity) {
        PeopleSelectLibActivity.callSelectColleagueActivity(mActivity);
    }

    @Override
    public void callSelectVarietiesActivity(Activity mActivity, Handler handler) {
        Intent media_intent = new Intent(mActivity, ChoiceMedieaActivity.class);
        media_intent.putExtra("mode", 1);
        // Request code 1003 identifies this variety selection in the caller's onActivityResult,
        // and mode 1 is passed as an extra to the media choice screen.
        mActivity.startActivityForResult(media_intent, 1003);
    }

    @Override
    public void callLiterApp(String url) {
        // The URL is handed to ReceiverUtils.processReceive, exactly as openLitterApp does.
        ReceiverUtils.processReceive(CompanyApplication.context, url);
    }

    @Override
    public void startSearchActivity(String mTAG) {
        Intent searchIntent = new Intent(CompanyApplication.context, SearchAllActivity.class);
        // The caller's tag goes in as the "from" extra, so the search screen knows where it was
        // opened from.
        searchIntent.putExtra("from", mTAG);
        searchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CompanyApplication.context.startActivity(searchIntent);
    }

    @Override
    public void openLitterApp(String url) {
        ReceiverUtils.processReceive(CompanyApplication.context, url);
    }

    @Override
    public void startPayActivity(final String id, final PayUserInfo.PayAPPInfoCallBack payCallBack) {
        // The balance request runs with MicroSchool's application context. The callback is invoked
        // later, from the HTTP success handler.
        getMyLeftPoint(id,MicroSchool.getApplicationContext(),payCallBack);
    }

    @Override
    public PayUserInfo getUserInfo(String id) {
        // The result is filled only with the current user id and session token from the company
        // UserInfo.
        PayUserInfo entity = new PayUserInfo();
        entity.userId = UserInfo.getInstance(CompanyApplication.context).getId();
        entity.token = UserInfo.getInstance(CompanyApplication.context).getSession();
        return entity;
    }

    /**
     * Posts to the balance endpoint with the session token sent under both access_token and
     * access-token. The response is parsed as a PointModel. The list-response and failure handlers
     * are empty, so info is called only when a single PointModel arrives.
     */
    public static void getMyLeftPoint(final String id,final Context con, final PayUserInfo.PayAPPInfoCallBack info) {
        String url = "/qora/point/balance";
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", com.bellalia.common.media.config.UserInfo.getInstance(MicroSchool.getApplicationContext()).getSesstion());
        params.put("access-token", com.bellalia.common.media.config.UserInfo.getInstance(MicroSchool.getApplicationContext()).getSesstion());
        new HttpManager<Result>().post(MicroSchool.getApplicationContext(), url, PointModel.class, params, new HttpManager.OnHttpListener<Result>() {
            @Override
            public void onSuccess(Result response) {
                // A response of any other Result type ends here without calling the callback.
                if (response instanceof PointModel) {
                    PointModel pointModel = (PointModel) response;
                    LitterAppDao dao = new LitterAppDao(con);
                    LitterAppEntity model = dao.queryByAppId(id);
                    PayBridgeModel entity = new PayBridgeModel();
                    // If the app id is not in the local table, a PayBridgeModel with only the
                    // balance is still passed on.
                    if(model != null){
                        entity.appId = model.appId;
                        entity.headPic = model.pic;
                        entity.appName = model.name;
                        // The token comes from the common library's UserInfo using con, not from
                        // the company UserInfo used elsewhere in this class.
                        entity.token = com.bellalia.common.media.config.UserInfo.getInstance(con).getSesstion();
                    }
                    if(pointModel.data != null){
                        // The balance is turned into a string, so a balance of 50 becomes "50".
                        // When data is null, leftPoint keeps whatever default PayBridgeModel gives
                        // it.
                        entity.leftPoint = ""+pointModel.data.balance;
                    }
                    // The original id is passed along even when no local app record matched it.
                    info.startActivityPay(id,entity);

                }
            }

            @Override
            public void onSuccess(ArrayList<Result> response) {

            }

            @Override
            public void onFailure(Exception e, String errorMsg, int errorType) {

            }
        }, false, 1);

    }
}
