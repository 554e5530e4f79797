/*
 * Answers whether a feature or subsystem is switched on for the current user by asking
 * LitterAppActionDao about one code string. Each getter builds a fresh DAO on the given context
 * and passes one constant. Most getters call queryIsFeature, while the address list, message,
 * QORA, workspace and mine getters call queryIsSubsystem. The getters keep no state, so they can
 * be called in any order and from any screen holding a Context.
 */
package com.bellalia.dgroupdoctorcompany.utils;

import android.content.Context;

import com.bellalia.dgroupdoctorcompany.db.dbdao.LitterAppActionDao;

public class FeatureUtils {

    /**
     * Feature codes checked with queryIsFeature. SIGN_RECORD and VISIT_RECORD use a
     * number-and-colon form, unlike the hyphenated upper-case names around them.
     */
    public static final String DOCTOR_FRIEND = "DOCTOR-FRIEND";
    public static final String SIGN_RECORD = "1002:STAT";
    public static final String VISIT_RECORD = "1003:STAT";

    /**
     * Subsystem codes, checked with queryIsSubsystem rather than queryIsFeature by
     * getAddressRecord, getMessageRecord, getQARARecord, getWorkspaceRecord and getMineRecord.
     */
    public static final String ADDRESS_LIST = "ADDRESS-LIST";
    public static final String MESSAGE = "MESSAGE";
    public static final String QORA = "QORA";
    public static final String WORKSPACE = "WORKSPACE";
    public static final String MINE = "MINE";


    /**
     * Codes checked by getCreateDoctorIM, getCreateVoice and getCreateVideo respectively.
     */
    public static final String DIALOGUE = "DIALOGUE";
    public static final String VOICE = "VOICE";
    public static final String VIDEO = "VIDEO";

    /**
     * Codes checked by getDepManager and getQoraManger; QORA_MANAGE is a feature code, distinct
     * from the QORA subsystem code.
     */
    public static final String DEPTMANAGE = "DEPTMANAGE";
    public static final String QORA_MANAGE = "QORA-MANAGE";

    //推荐阅读
    public static final String RECOMMEND_READ = "RECOMMEND-READ";//开启后可见

    /**
     * These three codes and PUBLISH_MATERIAL each have their own getter, so any combination of
     * them can be on at the same time.
     */
    public static final String RECOMMEND_READ_SELECT = "RECOMMEND-READ-SELECT";//可勾选展示科室
    public static final String RECOMMEND_READ_NOLIMIT = "RECOMMEND-READ-NOLIMIT";//不限制科室
    public static final String RECOMMEND_ESSENCE= "RECOMMEND-ESSENCE";//精华展示
    public static final String PUBLISH_MATERIAL = "PUBLISH-MATERIAL";//发布资料按钮

    //审核文章
    public static final String RECOMMEND_READ_CHECK = "RECOMMEND-READ-CHECK";//开启后可见

    /**
     * A new DAO is built on every call and nothing is cached, so each call queries again and
     * reflects whatever is stored at that moment.
     */
    public static boolean getCreateDoctorIM(Context context) {
        LitterAppActionDao dao = new LitterAppActionDao(context);
        return dao.queryIsFeature(DIALOGUE);
    }

    public static boolean getCreateVoice(Context context) {
        LitterAppActionDao dao = new LitterAppActionDao(context);
        return dao.queryIsFeature(VOICE);
    }

    public static boolean getCreateVideo(Context context) {
        LitterAppActionDao dao = new LitterAppActionDao(context);
        return dao.queryIsFeature(VIDEO);
    }

    public static boolean getDepManager(Context context) {
        LitterAppActionDao dao = new LitterAppActionDao(context);
        return dao.queryIsFeature(DEPTMANAGE);
    }

    public static boolean getDoctorFriend(Context context) {
        LitterAppActionDao dao = new LitterAppActionDao(context);
        return dao.queryIsFeature(DOCTOR_FRIEND);
    }

    public static boolean getQoraManger(Context context) {
        LitterAppActionDao dao = new LitterAppActionDao(context);
        return dao.queryIsFeature(QORA_MANAGE);
    }

    public static boolean getRecommendRead(Context context) {
        LitterAppActionDao dao = new LitterAppActionDao(context);
        return dao.queryIsFeature(RECOMMEND_READ);
    }

    public static boolean getRecommendReadSelect(Context context) {
        LitterAppActionDao dao = new LitterAppActionDao(context);
        return dao.queryIsFeature(RECOMMEND_READ_SELECT);
    }

    public static boolean getRecommendReadNoLimit(Context context) {
        LitterAppActionDao dao = new LitterAppActionDao(context);
        return dao.queryIsFeature(RECOMMEND_READ_NOLIMIT);
    }

    public static boolean getRecommendEssnce(Context context) {
        LitterAppActionDao dao = new LitterAppActionDao(context);
        return dao.queryIsFeature(RECOMMEND_ESSENCE);
    }

    public static boolean getPublishMaterial(Context context) {
        LitterAppActionDao dao = new LitterAppActionDao(context);
        return dao.queryIsFeature(PUBLISH_MATERIAL);
    }

    public static boolean getRecommendReadCheck(Context context) {
        LitterAppActionDao dao = new LitterAppActionDao(context);
        return dao.queryIsFeature(RECOMMEND_READ_CHECK);
    }


    /**
     * This getter still goes through queryIsFeature, even though its code has the colon form
     * rather than a hyphenated name.
     */
    public static boolean getSignRecord(Context context) {

        LitterAppActionDao dao = new LitterAppActionDao(context);
        return dao.queryIsFeature(SIGN_RECORD);
    }

    public static boolean getVisitRecord(Context context) {
        LitterAppActionDao dao = new LitterAppActionDao(context);
        return dao.queryIsFeature(VISIT_RECORD);
    }


    /**
     * From here to the end, each getter uses queryIsSubsystem, so the same code string asked
     * through queryIsFeature is a different question.
     */
    public static boolean getAddressRecord(Context context) {
        LitterAppActionDao dao = new LitterAppActionDao(context);
        return dao.queryIsSubsystem(ADDRESS_LIST);
    }

    public static boolean getMessageRecord(Context context) {
        LitterAppActionDao dao = new LitterAppActionDao(context);
        return dao.queryIsSubsystem(MESSAGE);
    }

    /**
     * Checks the QORA code as a subsystem; getQoraManger checks the separate QORA-MANAGE feature
     * code.
     */
    public static boolean getQARARecord(Context context) {
        LitterAppActionDao dao = new LitterAppActionDao(context);
        return dao.queryIsSubsystem(QORA);
    }

    public static boolean getWorkspaceRecord(Context context) {
        LitterAppActionDao dao = new LitterAppActionDao(context);
        return dao.queryIsSubsystem(WORKSPACE);
    }


    public static boolean getMineRecord(Context context) {
        LitterAppActionDao dao = new LitterAppActionDao(context);
        return dao.queryIsSubsystem(MINE);
    }
}
