package com.bellalia.dgroupdoctorcompany.utils;

import android.content.Context;
import android.os.Handler;

import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.app.Constants;
import com.bellalia.dgroupdoctorcompany.app.Params;
import com.bellalia.dgroupdoctorcompany.db.dbdao.DoctorDao;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.entity.SearchDoctorListsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the signed-in user's people from the server into the local database: the doctor friends
 * (DoctorDao). The handler given last hears 1100 when a batch is stored.
 */
public class GetAllDoctorAndContact {

    private static final GetAllDoctorAndContact INSTANCE = new GetAllDoctorAndContact();
    private Handler handler;

    public static GetAllDoctorAndContact getInstance() {
        return INSTANCE;
    }

    /** Fetches the people again for the caller, who hears 1100 on its handler when they are stored. */
    public void getPeople(Context context, Handler handler) {
        this.handler = handler;
        addDoctor();
    }

    /** Fetches the people again (after the contact book). */
    public void getPeople() {
        addDoctor();
    }

    /** Fetches the doctor friends and stores them locally. */
    public void addDoctor() {
        final Context context = CompanyApplication.context;
        new HttpManager<SearchDoctorListsEntity>().post(context, Constants.GET_DOCTOR_FRIENDS, SearchDoctorListsEntity.class,
                Params.getToken(context), new HttpManager.OnHttpListener<Result>() {
                    @Override
                    public void onSuccess(Result response) {
                        if (response instanceof SearchDoctorListsEntity && response.resultCode == 1
                                && ((SearchDoctorListsEntity) response).data != null) {
                            final List<Doctor> doctors = ((SearchDoctorListsEntity) response).data;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    DoctorDao dao = new DoctorDao(context);
                                    for (Doctor doctor : doctors) {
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
