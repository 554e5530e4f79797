/*
 * Pulls the signed-in user's colleagues and doctor friends from the server into local storage.
 * getPeople(Context, Handler) keeps the handler in a shared field and posts the contact-book
 * request with the last stored sync time. Without waiting for that reply, it also starts
 * addDoctor. Each stored batch ends with message 1100 on that handler. A failed request runs an
 * empty callback, so nothing is stored and no 1100 is sent.
 */
package com.bellalia.dgroupdoctorcompany.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.app.Constants;
import com.bellalia.dgroupdoctorcompany.app.Params;
import com.bellalia.dgroupdoctorcompany.db.dbdao.DoctorDao;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.entity.SearchDoctorListsEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fetches the signed-in user's people from the server into the local database: the colleagues of
 * the contact book (through ZipUtils) and the doctor friends (DoctorDao). The handler given last
 * hears 1100 when a batch is stored.
 */
public class GetAllDoctorAndContact {

    /**
     * One shared instance, so every caller shares the handler field below.
     */
    private static final GetAllDoctorAndContact INSTANCE = new GetAllDoctorAndContact();
    /**
     * Set only by getPeople(Context, Handler) and replaced on each call. addDoctor reads it from
     * its worker thread. It stays null until the first such call, so calling getPeople() alone
     * before that sends no 1100.
     */
    private Handler handler;

    public static GetAllDoctorAndContact getInstance() {
        return INSTANCE;
    }

    /**
     * Fetches the contact book (sending the stored sync time "<userId>_time", "0" for none) and the
     * doctor friends; the caller hears 1100 on its handler as each is stored.
     */
    public void getPeople(final Context context, final Handler handler) {
        this.handler = handler;
        final String userId = UserInfo.getInstance(context).getId();
        Map<String, String> params = Params.getToken(context);
        // The key is built from the user id, e.g. user "42" reads "42_time". A user with no stored
        // time sends "0".
        params.put("ts", SharedPreferenceUtil.getString(context, userId + "_time", "0"));
        new HttpManager<Result>().post(context, Constants.GET_CONTACT, Result.class, params, new HttpManager.OnHttpListener<Result>() {
            @Override
            public void onSuccess(Result response) {
                // Only a non-null reply whose resultMsg begins with "contacts" is stored; any
                // other reply is ignored. The caller's context is passed on as an Activity only
                // when it is one, and as null otherwise.
                if (response != null && response.resultMsg != null && response.resultMsg.startsWith("contacts")) {
                    ZipUtils.saveContacts(response, userId, context instanceof Activity ? (Activity) context : null, handler);
                }
            }

            @Override
            public void onSuccess(ArrayList<Result> t) {
            }

            @Override
            public void onFailure(Exception e, String errMsg, int s) {
            }
        }, false, 1, false);
        // Runs right after posting, not in the reply, so both requests are in flight together and
        // their two 1100 messages may arrive in either order.
        addDoctor();
    }

    /** Fetches the people again (after the contact book). */
    public void getPeople() {
        addDoctor();
    }

    /** Fetches the doctor friends and stores them locally. */
    public void addDoctor() {
        // Uses the application context, so it works the same whichever screen calls it.
        final Context context = CompanyApplication.context;
        new HttpManager<SearchDoctorListsEntity>().post(context, Constants.GET_DOCTOR_FRIENDS, SearchDoctorListsEntity.class,
                Params.getToken(context), new HttpManager.OnHttpListener<Result>() {
                    @Override
                    public void onSuccess(Result response) {
                        // The listener is typed on Result, so the reply is checked to be the
                        // doctor list. It must also have resultCode 1 and a non-null list.
                        if (response instanceof SearchDoctorListsEntity && response.resultCode == 1
                                && ((SearchDoctorListsEntity) response).data != null) {
                            final List<Doctor> doctors = ((SearchDoctorListsEntity) response).data;
                            // The database writes run on a new thread so the reply callback
                            // returns at once. The 1100 message is then sent from that thread, and
                            // the handler delivers it on its own looper.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    DoctorDao dao = new DoctorDao(context);
                                    for (Doctor doctor : doctors) {
                                        // Every doctor in this reply is marked a friend before it
                                        // is stored.
                                        doctor.isFriend = true;
                                        dao.addCompanyContact(doctor);
                                    }
                                    if (handler != null) {
                                        handler.sendEmptyMessage(1100);
                                    }
                                }
                            }).start();
                        }
                    }

                    @Override
                    public void onSuccess(ArrayList<Result> t) {
                    }

                    @Override
                    public void onFailure(Exception e, String errMsg, int s) {
                    }
                }, false, 1);
    }
}
