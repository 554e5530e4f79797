package com.bellalia.dgroupdoctorcompany.app;

/**
 * Server paths of the app's requests (relative to the environment URL, see common AppConfig),
 * served under the same strings by the backend stand-in.
 */
public class Constants {
    // start: sign-in, session check, privileges and light apps
    public static final String LOGIN = "drugorg/auth/login";
    public static final String AUTO_LOGIN = "drugorg/auth/autoLogin";
    public static final String GET_APP_PRIVILIGE = "drugorg/lightApp/getActions";
    public static final String GET_APP_List = "drugorg/lightApp/getApps";
    // app-people: contacts, organisation, doctors, hospitals, sign-in and visits
    public static final String GET_CONTACT = "drugorg/contact/getContacts";
    public static final String GET_DOCTOR_FRIENDS = "drugorg/doctor/getFriends";
    public static final String ADD_DOCTOR_FRIEND = "drugorg/doctor/addFriend";
    public static final String DEPSTRUCT = "drugorg/org/getDeptStruct";
    public static final String GET_ENTER_ORG = "drugorg/org/getOrgTree";
    public static final String GET_OPENID = "drugorg/user/getOpenIds";
    public static final String GET_USERID = "drugorg/user/getUserIds";
    public static final String SEARCHHOSPITAL = "drugorg/hospital/search";
    public static final String GEThOSPITALlIST = "drugorg/hospital/nearby";
    public static final String GET_HOSPITALBYNAME = "drugorg/hospital/getByName";
    public static final String HOSPITAL_SELECT = "drugorg/hospital/select";
    public static final String GETDOCTOR = "drugorg/doctor/search";
    public static final String GETHOSPITAL = "drugorg/hospital/getDoctors";
    public static final String GETHOSPITAL_ALL = "drugorg/hospital/getAllDoctors";
    public static final String SEARCHDOCTOR = "drugorg/doctor/invite";
    public static final String GETDOCTORINFO = "drugorg/doctor/getInfo";
    public static final String GET_INVATE_DOCTOR_QRCODE = "drugorg/doctor/inviteQrCode";
    public static final String CREATE_OR_UPDATA_SIGIN_IN = "drugorg/sign/createOrUpdate";
    public static final String CREATE_AND_JOIN_VISIT_GROUP = "drugorg/visit/createAndJoinGroup";
    public static final String GET_VISIT_LIST = "drugorg/visit/list";
    public static final String GET_SIGN_TODAY = "drugorg/sign/today";
    public static final String ADD_HOSPITAL = "drugorg/hospital/add";
    public static final String File_SEND_RECORD = "drugorg/file/send";
    public static final String File_BACK_RECORD = "drugorg/file/back";
    public static final String File_GET_RECORD = "drugorg/file/list";
    // password reset by SMS code (PreResetPasswdActivity2, ResetPasswdActivity)
    public static final String PRE_RESET_PASSWD = "drugorg/auth/preResetPassword";
    public static final String GETVOICECODE = "drugorg/auth/getVoiceCode";
    public static final String VERIFYRESETPASSWORD = "drugorg/auth/verifyResetPassword";
    public static final String RESET_PASSWORD = "drugorg/auth/resetPassword";
    /** The company's goods groups (varieties) a colleague can pick: ChoiceMedieaActivity. */
    public static final String GET_GOODS_GROUPS = "drugorg/goodsGroup/getGoodsGroups";
    /** Whether the signed-in user may start phone meetings (TelePhoneUtils.getPhoneMeetingAuth → PhoneAuthEntity). */
    public static final String CHECK_PHONE_AUTH = "phoneService/phone/checkAuth";
}
