package com.bellalia.mutuallibrary;

/**
 * Only static fields are declared here, so the class is used through its fields and is never
 * instantiated in the shown code.
 */
public class Constants {
    public final static String URL_QUESTION_LIST = "faq/question/list";//问题列表

    /**
     * Several logged-in endpoints have a guest twin under "faq/guest/", such as
     * URL_GUEST_HOT_QUESTION_LIST for this one. Keep each pair consistent when a path changes.
     */
    public final static String URL_HOT_QUESTION_LIST = "faq/question/hot";//热门问题列表
    /*******************未回复或者未解决**en**********************/
    public final static String URL_ANSWER_COUNT = "faq/question/unsolvedCount";//回复size

    /*******************未回复或者未解决**en**********************/

    /*******************列表**begin**********************/
    public final static String URL_LIKE_LIKES = "faq/like/likes";//点赞列表
    /*******************列表**end**********************/

    /*******************收藏**begin**********************/
    public final static String URL_COLLECT_ARTICAL = "faq/collect";//收藏
    /**
     * The name is kept as written; renaming it means updating every reference.
     */
    public final static String URL_COLLECT_CACEL = "faq/collect/cancel";//取消收藏
    /*******************收藏**end**********************/

    public final static String URL_XUANSHANG = "faq/question/reward";//给TA送懂币

    /**
     * Only the paths are fixed here; the request parameters and response types are chosen by
     * whoever calls each endpoint.
     */
    public final static String URL_REWARD_REWARD = "faq/reward/reward";//奖励
    public final static String URL_USERCOLUMNS_LIST = "faq/columns/userColumns";//懂吧栏目列表
    public final static String URL_COLUMNS_ALL = "faq/columns/all";//懂吧栏目列表
    public final static String URL_COLUMNS_LIST = "faq/columns/list";//懂吧栏目列表
    /**
     * MutualUtils requests this path for both the logged-in column fetch and the guest column
     * fetch.
     */
    public final static String URL_COLUMNS_USER_LIST = "faq/columns/user/list";//懂吧栏目列表
    /**
     * This guest path is separate from URL_COLUMNS_USER_LIST, which MutualUtils uses for guests as
     * well.
     */
    public final static String URL_COLUMNS_GUEST_LIST = "faq/guest/columns/list";//游客栏目列表
    public final static String URL_UPDATE_USER_COLUMN = "faq/columns/user";//更新懂吧栏目列表


    public final static String URL_COLUMNS_FOLLOWED = "faq/columns/user/followed";//获取当前栏目状态

    /**
     * The circle column management paths sit under "faq/v2/", while the data list has both a v2
     * form and a non-v2 form.
     */
    public final static String URL_ADD_CIRCLE_COLUMN = "faq/v2/column/circle/add";//圈子栏目新增

    public final static String URL_CIRCLE_COLUMN_DELETE = "faq/v2/column/circle/del";//圈子栏目删除
    public final static String URL_CIRCLE_COLUMN_RENAME = "faq/v2/column/circle/rename";//圈子栏目重命名
    public final static String URL_CIRCLE_COLUMN_SWITCH = "faq/v2/question/circle/switchColumn";//圈子栏目切换
    public final static String URL_CIRCLE_COLUMN_SET_STATUS = "faq/v2/column/circle/status";//圈子栏目启用禁用
    public final static String URL_CIRCLE_COLUMN_SORT = "faq/v2/column/circle/sort";//圈子栏目设置排序
    public final static String URL_CIRCLE_COLUMN_LIST = "faq/v2/column/circle";//圈子栏目列表

    public final static String URL_CIRCLE_COLUMN_DATA_LIST = "faq/v2/question/circle";//圈子栏目数据列表

    /**
     * This is the same resource as URL_CIRCLE_COLUMN_DATA_LIST but without the "v2/" segment, so
     * the two constants point at different server routes.
     */
    public final static String URL_CIRCLE_COLUMN_DATA_LIST_NEW = "faq/question/circle";//圈子栏目数据列表

    public final static String URL_LABEL_LIST = "faq/labels/list";//获取标签列表
    public final static String URL_LABEL_MYLABELS = "faq/labels/mylabels";//获取我创建的标签
    public final static String URL_LABEL_NEW = "faq/labels/new";//新建标签
    public final static String URL_LABEL_FOLLOW = "faq/labels/follow";//标签的关注和取消关注 followType 1:关注，0：取消关注
    /**
     * These three search paths have no trailing comment and use a GET_ prefix instead of URL_,
     * unlike most of their neighbours.
     */
    public final static String GET_SEARCH_MORE_QUESTION  = "faq/question/moreQuestion";
    public final static String GET_SEARCH_MORE_PEOPLE  = "faq/question/moreUser";
    public final static String GET_SEARCH_MORE_DEPARTMENT = "faq/question/moreDept";
    public final static String URL_LABEL_FOLLOWED = "faq/labels/followed";//[查询用户是否已关注该标签]


    public final static String URL_DEPT_BALABCE = "faq/check/deptBalance";//获取我所在科室的懂币
    /**
     * This path lives under "credit/", not "faq/". MutualUtils.getBanlance fetches it and caches
     * the result under the preference key "balance".
     */
    public final static String URL_POINT_BALABCE = "credit/user/balance";//获取用户医豆数量

    public final static String URL_GET_SEARCH_RESULT = "faq/question/search";//获取搜索结果
    public final static String URL_FIND_BY_LABELNAME = "faq/question/findByLabelName";//根据标签获取文章
    public final static String URL_FIND_GUEST_BY_LABELNAME = "faq/guest/question/findByLabelName";//根据标签获取游客文章
    public final static String URL_GUEST_QUESTION_LIST = "faq/guest/question/list";//游客问题列表
    public final static String URL_GUEST_HOT_QUESTION_LIST = "faq/guest/question/hot";//游客热门问题列表

    public final static String URL_GUEST_QUESTION_DETAIL = "faq/guest/question/detail";//游客问题详情
    /**
     * This path is under "group/", outside the Q&A service prefix.
     */
    public final static String URL_GET_VISIBLE_RANGE = "group/doctor/getAllDataById";//获取可见范围
    public final static String URL_ANSWER_QUESTION = "faq/reply/answer";//回答问题
    public final static String URL_TIWEN = "faq/question/ask";//提问
    public final static String URL_INVITATION_ANSWER_LIST = "faq/question/askToMe";//邀请我回答的列表
    public final static String URL_MY_PUBLIC_LIST = "faq/question/myPublishs";//我发起的问答列表
    public final static String ME_ANSWER_LIST = "faq/question/myAnswers";//我回答问题的列表
    public final static String LOOK_ANSWER_LIST = "faq/question/haveSeenAnswers";
    public final static String URL_EXCEPTIONAL_LIST = "faq/question/rewarded";//别人赏过我列表

    public final static String URL_QUESTION_SUBMIT = "faq/question/submit";//问题提交】
    public final static String URL_QUESTION_DETAIL = "faq/question/detail";//问题详情
    public final static String URL_QUESTION_DETAIL_PREVIEW = "faq/preview/topic";//问题详情预览
    public final static String URL_REPLY_COMMENTARY = "faq/reply/replyCommentary";//获取别人对我回复的点评
    public final static String URL_RECOMMED_LIST = "faq/recommend/list2";//推荐列表
    public final static String URL_GUEST_RECOMMED_LIST = "faq/guest/recommend/list2";//游客推荐列表
    public final static String URL_REWARD_RANK = "faq/reward/rank";//奖励排行
    public final static String URL_CHECK_QUESTION = "faq/check/checkQuestion";//查询用户当前问题是否可查看
    public final static String URL_REPLY_LIST = "faq/reply/list";//回复列表
    public final static String URL_GUEST_REPLY_LIST = "faq/guest/reply/list";//游客回复列表
    public final static String URL_REPLY_TOP = "faq/reply/top";//置顶
    public final static String URL_REPLY_CANCEL_TOP = "faq/reply/cancelTop";//取消置顶
    public final static String URL_QUESTION_DEL = "faq/question/del";//删除
    public final static String URL_REPLY_QUESTION = "faq/reply/replyQuestion";//发表评论
    public final static String URL_REPLY_DEL = "faq/reply/del";//删除回复
    public final static String URL_REPLY_COMMENTLIST = "faq/reply/getCommentList";//获取评论列表
    public final static String URL_REPLY_BEST = "faq/reply/best";//回复最佳答案
    public final static String URL_TODO_COUNT = "faq/question/todoCount";//待回复数量
    public final static String URL_CHECK_REPORT = "faq/check/report";//检查是否可以举报
    /**
     * The trailing slash, unlike the other paths, makes any text appended to this constant become
     * a new path segment.
     */
    public final static String URL_GET_SHARE_INFO = "faq/question/share/";//获取分享信息
    public final static String URL_FQA_LIKE = "faq/like/like";//点赞
    public final static String URL_CANCEL_FOLLOW = "faq/columns/cancelFollow";//取消关注
    public final static String URL_ADD_USER_COLUMN = "faq/columns/addUserColumn";//增加栏目
    /**
     * MutualUtils.getConfigPoint reads this endpoint and stores the entries named minForAsk,
     * minForReward, minForPlay, seeAnswer and plays in preferences.
     */
    public final static String URL_CONFIG_POINTS = "faq/config/points";//获取懂吧配置
    public final static String URL_STICK_TOP = "faq/question/stickTop"; //问题置顶
    public final static String URL_CANCEL_STICK_TOP = "faq/question/cancelStickTop"; //取消置顶
    public final static String URL_PAY_SELF = "faq/question/payBySelf";
    public final static String URL_WAIT_AUDIT = "faq/question/waitAudit";//等待审核列表
    public final static String URL_WEB_SEND_URL = "faq/config/webLoginUrl";//获取网页跳转的URL

    public final static String URL_SENDARTICLE = "faq/question/topic";

    public final static String URL_SEEANSWER = "faq/question/seeAnswer";



    /**
     * These are integer codes rather than paths. They hold three distinct values, 1, 2 and 3, so
     * any comparison against a type field must use these exact numbers.
     */
    public final static int ARTICLE_TYPE = 1; //文章
    public final static int ARTICLE_ASK_TYPE = 2; //咨询文章
    public final static int ARTICLE_REWARD_TYPE = 3; //悬赏文章

    /**
     * Circle lookups use the "circle/" prefix, and department lookups use "health/m/circle/".
     */
    public final static String URLFIND_ALL_CIRCLES = "circle/getAllCirclePage";
    public final static String URL_FIND_CIRCLES = "circle/getMoreCirclePage";
    public final static String URL_FIND_DEPT = "health/m/circle/group/findDeptPage";
    /**
     * Unlike the surrounding fields, these two are static but not final. Any code can therefore
     * reassign them, and every later reader sees the new value.
     */
    public static String DOCTOR_ADD_ATTENTION = "health/m/circle/doctor/follow";
    public static String DOCTOR_CANCEL_ATTENTION = "health/m/circle/doctor/removeFollow";
    /**
     * Unlike the other paths, this one begins with a slash, so code that joins it to a base URL
     * receives that leading slash as part of the value.
     */
    public final static String URL_JOIN_STATUS = "/circle/join/status";
    public final static String URL_GET_ALL_CIRCLE = "circle/doctorAllCircle";//获取医生所加入的圈子

    public final static String URL_FIND_DOCTORS_BY_CONDITION = "health/doctor/findDoctorsByCondition";//查找医生
    /**
     * The {questionId} and {sessionGroupId} placeholders are part of the string and must be
     * replaced with real values before this path is requested.
     */
    public final static String POST_FOWARD  = "faq/question/transmitToFriend/{questionId}/{sessionGroupId}";//转发
    public final static String URL_FIND_USERGROUP = "health/m/circle/group/findUserGroupAndUnionMap";
    public final static String URL_FIND_CIRCLE_MEMBER = "circle/user/getRoleList";
    public final static String URL_TODO_THINGS = "todo/my";

}
