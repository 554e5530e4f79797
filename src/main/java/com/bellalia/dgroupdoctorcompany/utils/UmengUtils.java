/*
 * Collects the event ids this app reports to Umeng analytics through MobclickAgent, plus helpers
 * that build ordered string paths for multi-level events. Single events pass one constant to the
 * two-argument UmengEvent; multi-level events pass a list from one of the builders to the
 * four-argument overload. Every builder starts its list with a category string (DoctorInvite,
 * Sign, ContactFind or Visit) and appends deeper levels in order, sometimes picking the last level
 * from an int code. Codes that match no branch simply yield a shorter path.
 */
package com.bellalia.dgroupdoctorcompany.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Constants whose value has a numeric prefix and an underscore are event ids for the two-argument
 * call; bare words such as Sign, Visit, DoctorInvite and ContactFind are only first path elements
 * for the builders.
 */
public class UmengUtils {
    //登录页
    public static final String LOGIN = "40001_login";
    //忘记密码
    public static final String FORGETPASS = "40001_forgetPass";
    //通讯录
    /**
     * 常用联系人
     */
    public static final String OFTEN_CONTACT = "40104_frequently";
    /**
     * 通讯录查找医生
     */
    public static final String DOCTOR_SEARCH = "40101_searchDoc";
    /**
     * 通讯录搜索
     */
    public static final String DEP_SEARCH = "40101_search";
    /**
     * 通讯录查找部门
     */
    public static final String DEP_FIND = "40101_dept";
    /**
     * 通讯录点击呼叫
     */
    public static final String CALL = "40101_call";
    /**
     * 通讯录点击短信
     */
    public static final String SMS = "40101_SMS";

    /**
     * 加急
     */
    public static final String RED_ASSIS = "40207_redAssis";
    /**
     * 视频会议
     */
    public static final String VIDEO_MEETING = "40201_videoMeeting";
   /**
     * 电话会议
     */
    public static final String IM_CALL_MEETING = "40201_callMeeting";
    /**
     * 手势解锁
     */
    public static final String GESTURE_UNLOCK = "40507_unLock";
    /**
     * 扫一扫
     */
    public static final String SCENQR = "40506_scanQR";
    /**
     * 更改科室我的页面
     */
    public static final String CHANGE_DEP_MY = "40501_changeDeptMyself";
    /**
     * 更改科室主管视角
     */
    public static final String MANAGER_CHANGE_DEPT = "40102_changeDeptSupervisor";
    /**
     * 设置手势锁
     */
    public static final String GESTURELOCK = "40507_setGestureLock";
    /**
     * 重建通讯录
     */

    public static final String REBUILD_CONTACT = "40508_rebuildContact";
    /**
     * 我的分数
     */
    public static final String MY_SCORE = "40500_score";
    /**
     * 我的设置
     */
    public static final String MY_SETTINGS = "40500_setting";
    /**
     * 我的钱包
     */
    public static final String MY_WALLET = "40500_wallet";
    /**
     * 清除缓存
     */
    public static final String CLEAR_BUFFER = "40508_clearBuffer";
    /**
     * 邀请同事
     */

    public static final String MANAGER_INVITE = "40102_inviteCo";

    /**
     * 设置主管
     */
    public static final String MANAGER_SET_SUPERVISOR = "40102_setSupervisor";
    /**
     * Shares the 40102 prefix with the other supervisor-management ids such as MANAGER_INVITE and
     * MANAGER_SET_SUPERVISOR.
     */
    public static final String MANAGER_SET_REPRESENT = "40102_setRepresentatives";
    public static final String MANAGER_SET_DIMISSION = "40102_setDimission";
    /**
     * 分配产品
     */
    public static final String ASSIGN_PRODUCT = "40502_assignProduct";

    /**
     * 关于
     */
    public static final String ABOUT = "40505_about";
    /**
     * 修改手机号码
     */
    public static final String CHANGE_PHONE = "40504_changeNumber";
    /**
     * 邀请医生
     */
    public static final String INVITE_DOCTER = "40105_inviteDocter";
    /**
     * 发消息
     */
    public static final String SEND_IM_MESSAGE = "40101_message";
    /**
     * 添加常用联系人
     */
    public static final String OFTEN_ADD_DOCTOR = "40105_addDocter";
    /**
     * 删除常用联系人
     */
    public static final String OFTEN_DEL_DOCTOR = "40105_delDocter";

    /**
     * 通过通讯录邀请医生
     */
    public static final String INVITE_DOCTOR_BYCONTACT = "40105_inviteDocter";
    //IM

    /**
     * im 文件
     */
    public static final String IM_FILE = "40208_imFile";
    /**
     * im 公告
     */
    public static final String IM_PUB = "40209_announcement";
    /**
     * im 通知
     */
    public static final String IM_NOTIVE = "40210_notice";
    /**
     * im 资料
     */
    public static final String IM_MATERIAL = "40211_material";
    /**
     * im 医生消息
     */
    public static final String IM_DOCTOR = "40201_docIM";
    /**
     * im 阅读医生消息
     */
    public static final String IM_DOC = "40201_readMessage_docIM";
    /**
     * im 阅读医生群消息
     */
    public static final String IM_DOCGROUP = "40201_readMessage_docGroup";

    /**
     * im 同事消息
     */
    public static final String IM_COLLEAGUE = "40201_coIM";
    /**
     * im 阅读同事消息
     */
    public static final String IM_CO = "40201_readMessage_coIM";
    /**
     * im 阅读同事群消息
     */
    public static final String IM_COGROUP = "40201_readMessage_coGroup";

    /**
     * im 意见反馈
     */
    public static final String IM_FEEDBACK = "40204_feedback";

    /**
     * 积分商城
     */
    public static final String SCORE_MALL = "42100_score_mall";
    /**
     * Its value ends at the underscore, unlike the other 42100 ids, which all carry a suffix after
     * it.
     */
    public static final String LitterAPP_PROAL = "42100_";
    /**
     * 资料共享中心
     */
    public static final String MATERIAL_CENTER = "42100_material";
    /**
     * 提现
     */
    public static final String GET_MONEY = "42100_1011";
    /**
     * Another 42100-prefixed id, with a text suffix rather than a numeric one like GET_MONEY, SIGN
     * and VISIT.
     */
    public static final String GROUP_CHECK = "42100_assign_goods_group_check";

    /**
     * 云盘
     */
    public static final String CLOUDDISK = "42301_cloudDisk";

    /**
     * 签到
     */
    public static final String SIGN = "42100_1002";
    /**
     * 资料管理
     */
    public static final String MATERIAL_ADMIN = "42100_material_admin";
    /**
     * 拜访
     */
    public static final String VISIT = "42100_1003";
    /**
     * 签到
     */
    public static final String SIGNTYPE = "Sign";
    /**
     * 协同拜访
     */
    public static final String COLLABORATE = "42501_collaborate";
    /**
     * 保存草稿
     */
    public static final String SAVE_DRAFT = "42501_save";
    /**
     * 提交
     */
    public static final String SING_COMMIT = "42501_submit";
    /**
     * 多人签到
     */
    public static final String SIGN_MORE = "42401_more";
    /**
     * 单人签到
     */
    public static final String SIGN_SINGLE = "42501_single";
    /**
     * 确认
     */
    public static final String SIGN_COFIM_JOIN = "42501_confirm";
    /**
     * 拜访签到
     */
    public static final String SING_VISIT = "42401_visit";
    /**
     * 团队
     */
    public static final String TEAM_RECORD = "42404_team";
    /**
     * 互助社区
     */
    public static final String MATURL_COMMUNITY = "42100_mutual_community";
    /**
     * 拜访
     */
    public static final String VISITTYPE = "Visit";

    /**
     * 邀请医生
     */
    public static final String DOCTORINVITE = "DoctorInvite";
    /**
     * 下班
     */
    public static final String OFF_WORK = "42401_offWork";
    /**
     * 上班
     */
    public static final String WORK = "42401_onWork";
    /**
     * 签到记录
     */
    public static final String RECORD = "42403_record";


    /**
     * 通讯录查找
     */
    public static final String CONTACTFIND = "ContactFind";

    /**
     * Forwards the key unchanged to MobclickAgent.onEvent; any string is accepted, so passing one
     * of the constants above keeps reported ids consistent.
     */
    public static void UmengEvent(Context context, String key) {
        MobclickAgent.onEvent(context, key);
    }

    /**
     * Passes keyPath, the ordered levels built by the helpers below, unchanged to MobclickAgent
     * together with the numeric value uint and the label product. The list is a raw type, so
     * element types are not checked here.
     */
    public static void UmengEvent(Context context, List keyPath, int uint, String product) {
        MobclickAgent.onEvent(context, keyPath, uint, product);
    }

    /**
     * Each builder creates a new ArrayList on every call, so a caller may append to or change the
     * result without affecting other calls. This one yields [DoctorInvite, weChat].
     */
    public static List<String> weChat() {
        List<String> lists = new ArrayList<>();
        lists.add(DOCTORINVITE);
        lists.add("weChat");
        return lists;
    }
    /**
     * Yields [DoctorInvite, phone_addressBook, doctorExist]; phoneAddress differs only in its
     * second level, phone.
     */
    public static List<String> phoneAddressBook() {
        List<String> lists = new ArrayList<>();
        lists.add(DOCTORINVITE);
        lists.add("phone_addressBook");
        lists.add("doctorExist");
        return lists;
    }
    public static List<String> phoneAddress() {
        List<String> lists = new ArrayList<>();
        lists.add(DOCTORINVITE);
        lists.add("phone");
        lists.add("doctorExist");
        return lists;
    }
    /**
     * The two SMS paths end in invite_sms and differ only in their second level: phone here,
     * phone_addressBook in smsAddressBook.
     */
    public static List<String> smsAddressPhone() {
        List<String> lists = new ArrayList<>();
        lists.add(DOCTORINVITE);
        lists.add("phone");
        lists.add("invite_sms");
        return lists;
    }
    public static List<String> smsAddressBook() {
        List<String> lists = new ArrayList<>();
        lists.add(DOCTORINVITE);
        lists.add("phone_addressBook");
        lists.add("invite_sms");
        return lists;
    }


    /**
     * Yields [Sign, detail, map]; note the order differs from signDetail, which puts visit before
     * detail.
     */
    public static List<String> signMap() {
        List<String> lists = new ArrayList<>();
        lists.add(SIGNTYPE);
        lists.add("detail");
        lists.add("map");
        return lists;
    }
    public static List<String> signOnWork() {
        List<String> lists = new ArrayList<>();
        lists.add(SIGNTYPE);
        lists.add("onWork");
        return lists;
    }
    public static List<String> signOffWork() {
        List<String> lists = new ArrayList<>();
        lists.add(SIGNTYPE);
        lists.add("offWork");
        return lists;
    }
    /**
     * Always starts [Sign, visit, detail], then appends one last level from id: 1 gives draft, 2
     * submit, 3 map. Any other id stops at detail, so id 2 yields [Sign, visit, detail, submit]
     * and id 0 yields [Sign, visit, detail].
     */
    public static List<String> signDetail(int id) {
        List<String> lists = new ArrayList<>();
        lists.add(SIGNTYPE);
        lists.add("visit");
        lists.add("detail");
        if (id ==1)
            lists.add("draft");
        else if (id ==2)
            lists.add("submit");
        else if (id ==3)
            lists.add("map");
        return lists;
    }

    /**
     * id 1 appends detail and id 2 appends search; any other id leaves [Sign, team].
     */
    public static List<String> signTeam(int id) {
        List<String> lists = new ArrayList<>();
        lists.add(SIGNTYPE);
        lists.add("team");
        if (id ==1)
            lists.add("detail");
        else if (id ==2)
            lists.add("search");
        return lists;
    }

    /**
     * Fixed three-level path [Sign, record, detail] with no code argument.
     */
    public static List<String> signRecordDetail() {
        List<String> lists = new ArrayList<>();
        lists.add(SIGNTYPE);
        lists.add("record");
        lists.add("detail");
        return lists;
    }

    /**
     * id 1 gives [Sign, more, map], id 2 gives [Sign, more, submit], and any other id leaves
     * [Sign, more].
     */
    public static List<String> signMore(int id) {
        List<String> lists = new ArrayList<>();
        lists.add(SIGNTYPE);
        lists.add("more");
        if (id ==1)
            lists.add("map");
        else if (id ==2)
            lists.add("submit");
        return lists;
    }

    /**
     * Codes are read as nested choices: 1 is search; every other code enters organization; 21 and
     * 22 end there with next or close. Anything else adds personInfo, then 31 SMS, 32 phone or 33
     * message. For example, 32 yields [ContactFind, organization, personInfo, phone], while 5
     * yields [ContactFind, organization, personInfo].
     */
    public static List<String> ContactFindConstruct(int id) {
        List<String> lists = new ArrayList<>();
        lists.add(CONTACTFIND);
        if (id ==1)
            lists.add("search");
        else {
            lists.add("organization");
            if (id==21)
            lists.add("next");
            else if (id==22){
                lists.add("close");
            }
            else {
                lists.add("personInfo");
                if (id==31){
                    lists.add("SMS");
                }else if (id==32){
                    lists.add("phone");
                }else if (id==33){
                    lists.add("message");
                }
            }
        }
        return lists;
    }

    /**
     * The first element is the literal Visit, the same text as VISITTYPE. Codes 11, 2 and 3 choose
     * fixed branches; any other code enters newVisit, where 41, 42 and 43 add a final level. For
     * example, 11 yields [Visit, detail, map], 43 yields [Visit, newVisit, submit] and 1 yields
     * [Visit, newVisit].
     */
    public static List<String> VisitConstruct(int id) {
        List<String> lists = new ArrayList<>();
       lists.add("Visit");
        if (id==11){
            lists.add("detail");
            lists.add("map");
        }else if (id==2){
            lists.add("newCollaborate");
        }else if (id==3){
            lists.add("team");
        }else {
            lists.add("newVisit");
            if (id==41){
                lists.add("map");
            }else if (id==42){
                lists.add("drapt");
            }else if (id==43){
                lists.add("submit");
            }
        }
        return lists;
    }
}
