/*
 * Builds REST endpoint URLs by appending path segments and caller ids to a base host read from
 * StartupBridge on every call, so a changed base takes effect at once. Most methods use the
 * business service base, and the last two use the micro host. Ids are concatenated without
 * encoding, so a value containing "/" changes the path. Some paths end in "/" and others end with
 * the id.
 */
package com.bellalia.microschool.utils;

import com.bellalia.microschool.bridge.StartupBridge;

public class WXTConstants {
	/* 七牛云参数 */
	public static final String BUCKET_7NIU              = "microschool";    // 空间名称

	/**
	 * @apiDescription 校内服务
	 */
	public static final  String getUrlWxtGetSchoolInfo(){ return StartupBridge.getInstance().getWxtBusinessService()+"school/schoolInfo/";};
    /**
     * The id sits between slashes; schoolId "123" gives base +
     * "school/schoolInfoNoneManager/123/".
     */
    public static final  String getUrlWxtGetSchoolNoManager(String schoolId){return StartupBridge.getInstance().getWxtBusinessService()+"school/schoolInfoNoneManager/"+schoolId+"/";};

	/**
	 * @apiDescription 课程服务
	 */
	public static final  String getUrlWxtCourseHomeList(){return StartupBridge.getInstance().getWxtBusinessService()+"course/homeList/";}
	public static final  String getUrlWxtCourseHomeSearch(){return StartupBridge.getInstance().getWxtBusinessService()+"course/homeSearch/";}
	public static  String getUrlWxtCourseList(){return  StartupBridge.getInstance().getWxtBusinessService() + "course/list/";}
	public static  String getUrlWxtCourseSearch(){return  StartupBridge.getInstance().getWxtBusinessService() + "course/search/";}
	/**
	 * depId "d1" and cid "c9" give base + "course/entryform/d1/c9".
	 */
	public static  String getUrlWxtCourseEnroll(String depId,String cid){return  StartupBridge.getInstance().getWxtBusinessService() + "course/entryform/"+depId+"/"+cid;}
	public static  String getUrlWxtCourseNewCreate(){return  StartupBridge.getInstance().getWxtBusinessService() + "course/create/";}
	public static  String getUrlWxtCourseEditCreate(){return  StartupBridge.getInstance().getWxtBusinessService() + "course/edit/";}
	/**
	 * School id first, then course id, both with no trailing slash.
	 */
	public static  String getUrlWxtCourseDetail(String schoolId,String id){return  StartupBridge.getInstance().getWxtBusinessService() + "course/detail/"+schoolId+"/"+id;}


	/**
	 * @apiDescription 班级服务
	 */
    public static String getUrlWxtGetAssistList(){return  StartupBridge.getInstance().getWxtBusinessService() + "class/getInviteAsstList/";}
	public static String getUrlWxtGetSearchAssistList(String keyWord){return  StartupBridge.getInstance().getWxtBusinessService() + "class/searchInviteAsstList/";}
	public static String getUrlWxtGetAssistAccept(String acceptId){return  StartupBridge.getInstance().getWxtBusinessService() + "class/acceptInvitation/"+acceptId;}
	/**
	 * The class id comes before the assistant id; the invite and relieve URLs use the same order.
	 */
	public static String getUrlWxtGetTeacherRemove(String classId,String asstId){return  StartupBridge.getInstance().getWxtBusinessService() + "class/backOutAssistant/"+classId+"/"+asstId;}
	public static String getUrlWxtGetTeacherInvite(String classId,String asstId){return  StartupBridge.getInstance().getWxtBusinessService() + "class/inviteAssistant/"+classId+"/"+asstId;}
	public static String getUrlWxtGetAssistRefuse(String refuseId){return  StartupBridge.getInstance().getWxtBusinessService() + "class/refuseInvitation/"+refuseId;}
	public static String getUrlWxtGetTeacherRelieve(String classId,String asstId){return  StartupBridge.getInstance().getWxtBusinessService() + "class/relieveAssistant/"+classId+"/"+asstId;}


    /**
     * @apiDescription 用户相关服务
     */
    public static String getUrlWxtGetUserInfo(String asstUserId){return  StartupBridge.getInstance().getWxtBusinessService() + "user/info/"+asstUserId;}

	/**
	 * @apiDescription 其他
	 */
	public static String getUrlWxtDetailShare(String courseId){return  StartupBridge.getInstance().getWxtBusinessService() + "course/shareCourse/"+courseId;}
	/**
	 * Uses the micro host instead of the business service base; type_ is appended directly.
	 */
	public static String getUrlWxtMyClassRoom(String type_){return  StartupBridge.getInstance().getWxtMicroHost() + "class/getMyClassRoom/"+type_;}
	public static String getUrlWxtGetInviteDetail(String classId,String assistantId){return  StartupBridge.getInstance().getWxtMicroHost() + "class/getInviteDetail/"+classId+"/"+assistantId;}



}
