/*
 * Describes one refresh or change notice. The notice is keyed either by an int code in what or by
 * a string key in type, and carries optional id, value, status or object data. Each constructor
 * fills only its own fields, so the rest stay 0, null or false. A receiver has to know which kind
 * of key and which fields a given notice uses.
 */
package com.bellalia.common.bean;

public class SendEvent {

	/**
	 * The int codes here are all distinct: 60000, 80000 to 80031, and 80039. A new code must not
	 * reuse one of them, or it will match the handlers of the existing notice.
	 */
	public static final int			PAY_SEE_ARTICLE				= 80031;
	// **************************************************************************************************************************

	public static final int			REFRESH_ALL_REVIEW_LIST				= 80001;
	public static final int			REFRESH_EXPERT_REVIEW_LIST			= 80000;

	public static final int			REFRESH_REVIEWDETAIL_REWARD			= 80012;
	public static final int			REFRESH_CASE_DETAIL_REWARD			= 80008;
	public static final int			REFRESH_PATH_DETAIL_REWARD			= 80028;
	public static final int			REFRESH_PATH_COMMENT_REWARD			= 80029;

	public static final int			REFRESH_QUESTION_ALL_REVIEW_LIST	= 80003;

	public static final int			REFRESH_QUESTION_EXPERT_REVIEW_LIST	= 80002;

	public static final int			REFRESH_EXPERT_REVIEW				= 80024;
	public static final int			REFRESH_ALL_REVIEW					= 80025;
	// **************************************************************************************************************************

	/**
	 * 病例讨论评论成功
	 */
	public static final int			REFRESH_CASE_DISCUSS_COMMENT		= 80005;

	/**
	 * 病例讨论列表
	 */
	public static final int			REFRESH_CASE_DISCUSS_LIST			= 80006;

	public static final int			REFRESH_CASE_DISCUSS_REWARD			= 80007;

	/**
	 * 标签病例讨论评论成功
	 */
	public static final int			REFRESH_CASE_DISCUSS_TAG_COMMENT	= 80011;

	public static final int			REFRESH_CASE_DISCUSS_TAG_LIST		= 80009;

	public static final int			REFRESH_CASE_DISCUSS_TAG_REWARD		= 80010;

	public static final int			REFRESH_CASE_DISCUSS_LIST_COMMENT = 80016;

	public static final int			REFRESH_CASE_DISCUSS_TAG_LIST_COMMENT = 80018;

	public static final int			REFRESH_CASE_DISCUSS_SEARCH_LIST_COMMENT = 80020;

	public static final int			REFRESH_CASE_DISCUSS_TAG_LIST_LIKE = 80017;



	public static final int			REFRESH_CASE_DISCUSS_LIST_LIKE = 80015;
	public static final int			REFRESH_CASE_DISCUSS_SEARCH_LIST_LIKE = 80019;

	public static final int			REFRESH_CASE_DISCUSS_LIST_REWARD = 80021;
	public static final int			REFRESH_CASE_DISCUSS_TAG_LIST_REWARD = 80022;
	public static final int			REFRESH_CASE_DISCUSS_SEARCH_LIST_REWARD = 80023;

	public static final int			REFRESH_CASE_DETAIL = 80013;
	public static final int			REFRESH_CASE_LIST = 80014;

	public static final int			REFRESH_REVIEW_DETAIL = 80004;

	public static final int REFRESH_TREATPATH_COMMENT = 80026;

	/**
	 * String keys are used through the type field, not what, so they never collide with the int
	 * codes.
	 */
	public static final String TYPE_CASE_JOIN_CIRCLE = "case_join_circle";

	/**
	 * 点赞 取消点赞
	 */
	public static final int TREATPATH_PRAISE_CHANGED = 80027;


	public static final String TREAT_REFRESH_PATH = "treat_refresh_path";
	public static final String TREAT_PATH_SELECT_WHO_SEND = "treat_path_select_who_send";
	public static final String TREAT_PATH_SELECT_WHO_NOT_SEND = "treat_path_select_who_not_send";

	public static final int REFRESH_TREATPATH_CONTENT = 80030;

	public static final String SEND_DISEASE = "path_send_disease";
	/**
	 * 选择疾病标签
	 */
	public static final int TYPE_SELECT_DISEASE_TAG = 60000;

	public static final String CASE_VOICE_PLAY_FINISH = "case_voice_play_finish";
	public static final String REPLY_VOICE_PLAY_FINISH = "reply_voice_play_finish";

	public static final String CASE_REFRESH_DISEASE = "case_refresh_disease";
	public static final String CASE_REFRESH_QUESTION = "case_refresh_question";
	public static final int TYPE_PLAY_VOICE = 80039;

	/**
	 * Set only by the (int, boolean, String) constructor. It names the item whose status changed.
	 */
	public String id;
	public String value;

	/**
	 * Stays 0 for every constructor that takes a String type, so a check on what alone cannot tell
	 * those notices apart.
	 */
	public int what;
	/**
	 * Arbitrary data, filled only by the (String, Object) constructor; receivers must cast it to
	 * whatever the sender put in.
	 */
	public Object object;
	/**
	 * For example, SendEvent(TREATPATH_PRAISE_CHANGED, true, id) would carry the new state of one
	 * item.
	 */
	public boolean status;
	/**
	 * Stays null for every constructor that takes an int code.
	 */
	public String type;

	public SendEvent(String type, Object object) {
		this.type = type;
		this.object = object;
	}
	public SendEvent(int what) {
		this.what = what;
	}

	/**
	 * Has the same shape as the (String, String) constructor below; only the static type of the
	 * first argument picks which one runs.
	 */
	public SendEvent(int what, String value) {
		this.what = what;
		this.value = value;
	}

	/**
	 * Fills three fields: the code, a flag and the id of the item the flag refers to.
	 */
	public SendEvent(int what, boolean status, String id) {
		this.what = what;
		this.status = status;
		this.id = id;
	}

	public SendEvent(String type) {
		this.type = type;
	}

	/**
	 * Sets value and type, leaving what at 0 and object null.
	 */
	public SendEvent(String type,String value) {
		this.value = value;
		this.type = type;
	}
}
