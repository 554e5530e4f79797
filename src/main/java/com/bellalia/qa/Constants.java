/*
 * Holds the server paths for the question-and-answer, material and points features, and turns a
 * path into a full address. getURL reads the current environment's base from AppConfig on each
 * call. It keeps that base as is when it contains "https" and otherwise appends ":80", then
 * appends the path unchanged. The two base fields are shared static state that each getURL call
 * rewrites. A static company value is also stored here so any caller can set it and read it back.
 */
package com.bellalia.qa;

import com.bellalia.common.AppConfig;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.BellaliaBusinessCallBack;

/**
 * Every member shown is static, so callers use it through the class name.
 */
public class Constants {
    /**
     * Base address last read from AppConfig. Each getURL call overwrites it, so it only reflects
     * the latest call.
     */
    private static String API_BASE_IP = "";
    /**
     * Base plus optional port, derived from API_BASE_IP inside getURL and used as the start of the
     * built address. It is also rewritten on each call.
     */
    private static String INC_BASE_IP = "";

    /**
     *
     * 获取url
     * @param url
     * @return
     */
    public static String getURL(String url){
        // Passes an empty argument array, so the private overload's segment loop runs zero times
        // and the result is just base plus url. Example: with a non-https base B and url
        // "/qora/question/list", the result is B + ":80" + "/qora/question/list".
        return getURL(url, new String[0]);
    }

    /**
     * Builds base plus url, then appends each extra argument as its own path segment. In this
     * class only the one-argument getURL calls it.
     */
    private static String getURL(String url, String... args) {
        // The environment base is fetched on every call rather than cached, so the URL uses
        // whatever AppConfig returns at call time.
        API_BASE_IP = AppConfig.getEnvi(BellaLiaApplication.getUniqueInstance(), AppConfig.proEnvi);
        // contains matches "https" anywhere in the base, not only as the scheme prefix. Such a
        // base is used with no explicit port.
        if(API_BASE_IP.contains("https")){
            //https访问的地址不指定规定端口
            INC_BASE_IP = API_BASE_IP;
        }
        else {
            // Any other base gets ":80" appended with no check for a port already present.
            // Example: base B becomes B + ":80".
            INC_BASE_IP = API_BASE_IP + ":80";
        }

        // No separator is added between the base and url, so any slash there comes only from the
        // path itself. "/qora/reply/del" starts with one, while paths such as "qora/follow" do
        // not.
        StringBuilder urlBilder = new StringBuilder(INC_BASE_IP).append(url);
        // The null check covers a caller passing a null array explicitly. The public overload
        // never does, because it passes an empty array.
        if (args != null) {
            for (String arg : args) {
                // Checks the text built so far, so no second slash is added after a path that
                // already ends with one, such as "qora/labels/get/". A slash is added after
                // "/qora/reply/del".
                if (!urlBilder.toString().endsWith("/")) {
                    urlBilder.append("/");
                }
                // Arguments are appended as given, with no encoding. Example: url "/x" with args
                // "a" and "b" yields base + "/x/a/b". An empty argument adds just the slash, and
                // the next argument then needs none.
                urlBilder.append(arg);
            }
        }
        return urlBilder.toString();
    }
    //是否添加机构标签 全局
    private static BellaliaBusinessCallBack.MedicineCompany medicineCompany;

    /**
     * Stores the company in a static field shared by all callers. A later call replaces the
     * earlier value, and null is stored as is.
     */
    public static void setMedicineCompany(BellaliaBusinessCallBack.MedicineCompany company) {
        medicineCompany = company;
    }

    /**
     * Returns the last value passed to setMedicineCompany, or null if it was never called.
     */
    public static BellaliaBusinessCallBack.MedicineCompany getMedicineCompany() {
        return medicineCompany;
    }

    /**
     * 提问
     */
    public static final String URL_QUESTION_SUBMIT = "/qora/question/submit";

    /**
     * 回复
     */
    public static final String URL_REPLY_QUESTION = "/qora/reply/replyQuestion";

    /**
     * 删除回复
     */
    public static final String URL_REPLY_DEL = "/qora/reply/del";

    /**
     * 删除问题
     */
    public static final String URL_QUESTION_DEL = "/qora/question/del";


    /**
     * 回复评论
     */
    public static final String URL_REPLY_COMMENTARY = "/qora/reply/replyCommentary";

    /**
     * 问题列表
     */
    public static final String URL_QUESTION_LIST = "/qora/question/list";


    /**
     * 我的回复列表
     */
    public static final String MY_REPLY_LIST = "/qora/reply/my/list";

    /**
     * 问题详情
     */
    public static final String URL_QUESTION_DETAIL = "/qora/question/detail";
    /**
     * Single-item detail path ending in "oneDetail", separate from the URL_QUESTION_DETAIL path
     * above it.
     */
    public static final String URL_QUESTION_DETAIL_ITEM = "/qora/question/oneDetail";

    /**
     * 回复列表
     */
    public static final String URL_REPLY_LIST = "/qora/reply/list";

    /**
     * 回复评论列表
     */
    public static final String URL_REPLY_COMMENTLIST = "/qora/reply/getCommentList";

    /**
     * 赏金榜
     */
    public static final String URL_REWARD_RANK = "/qora/reward/rank";

    /**
     * 赏金详情
     */
    public static final String URL_REWARD_DETAIL = "/qora/reward/question/list";

    /**
     * 获取标签列表
     */
    public static final String GET_LABLE_LIST = "qora/labels/list";
    /**
     * 获取标签列表全文搜索
     */
    public static final String URL_GET_LABELS_LIST = "/qora/labels/list";

    /**
     * 搜索标签及问题
     */
    public static final String URL_GET_SEARCH_LABELS = "/qora/labels/search";
    /**
     * Question search path under the question service. The search path above it goes to the labels
     * service instead.
     */
    public static final String URL_GET_SEARCH_RESULT = "/qora/question/search";

    /**
     * 获取单独某个学术社区的详情
     */
    public static final String URL_GET_SIGLE_COMMUNITY = "/qora/question/simple";
    /**
     * 已关注标签列表
     */
    public static final String GET_LABLE_MY = "qora/labels/myLabels";

    /**
     * 编辑关注标签
     */
    public static final String GET_LABLE_UPDATE = "qora/labels/user/update";

    /**
     * 关注
     */
    public static final String LABLE_FOLLOW = "qora/follow";

    /**
     * 我的关注用户列表
     */
    public static final String GET_MY_FOLLOW_LIST = "qora/follow/list";

    /**
     * 我的关注信息(我的关注数,标签关注数,粉丝数)
     */
    public static final String GET_MY_FOLLOW = "qora/follow/user/info";

    /**
     * 我的粉丝列表
     */
    public static final String GET_MY_FOLLOW_FUNS_LIST = "qora/follow/fans/list";

    /**
     * 关注或取消关注标签
     */
    public static final String LABLE_ADD_CANCEL = "qora/labels/follow";
    /**
     * 是否关注了标签
     */
    public static final String LABLE_STATE = "qora/labels/followed";
    /**
     * 按名称获取标签
     */
    public static final String LABLE_STATE_BYNAME = "qora/labels/get/";
    /**
     * 查询最近浏览问题推荐列表
     */
    public static final String RECOMENT_LIST = "/qora/question/recommend/list";
    /**
     * 我的关注列表
     */
    public static final String GET_CONCERN_LIST = "qora/question/focus/labels/my";
    /**
     * Starts with a slash, while GET_CONCERN_LIST above it does not. getURL therefore joins the
     * two to the base differently.
     */
    public static final String CONCEN_LIST = "/qora/question/focus/list";

    /**
     * 全部热门标签
     */
    public static final String GET_HOT_LIST = "qora/question/focus/labels/hot";

    // 获取机构树
    public static final String COMPANY_ORG = "drugorg/companyOrg/getOrgTree";
    // 获取机构树节点
    public static final String SIGN_ORG = "drugorg/companyOrg/tree/";

    /**
     * 推送消息,是否通知
     */
    public static final String PUTINFO = "/drugorg/notice/get";

    /**
     * 标签首页热门话题汇总
     */
    public static final String URL_QUESTION_HOT = "/qora/question/hot/list";

    /**
     * Path under "/qora/collect", the same service as COLLECT and UNCOLLECT below.
     */
    public static final String MY_COLLECT_LIST = "/qora/collect/my";

    /**
     * The only path here under the "drugorg-school" prefix. Like the other paths without a leading
     * slash, it is joined directly to the base by getURL.
     */
    public static final String WXT_LABS = "drugorg-school/user/labels";

    // 收藏
    public static final String UNCOLLECT="/qora/collect/cancelByDataId";
    /**
     * Collect and cancel differ only by "/cancelByDataId". Both start with a slash, unlike
     * SET_HOT_TOP below.
     */
    public static final String COLLECT="/qora/collect";

    /**
     * 查看回答
     */
    public static final String URL_SEEANSWER = "/qora/question/seeAnswer";

    /**
     * 必读文章列表状态参数传给H5
     */
    public static final String MUST_READ_IDS = "qora/read/listNeedReadIds";

    /**
     * 我的回复列表
     */
    public static final String ME_ANSWER_LIST = "/qora/question/myAnswers";

    /**
     * 我的问题列表
     */
    public static final String URL_QUESTION_MY_LIST = "/qora/question/my/list";

    /**
     *  置顶接口
     */
    public static final String SET_HOT_TOP="qora/labels/top/";
    /**
     * Ends with a slash like SET_HOT_TOP, so getURL's result also ends in '/'.
     */
    public static final String CANCEL_TOP="qora/labels/untop/";
    /**
     * Unlike the two paths above it, this one has no trailing slash, so the built address ends
     * with "listTop".
     */
    public static final String GET_HOT_TOP="qora/labels/listTop";
    /**
     * 阅读文章
     */
    public static final String READ_ARTICLE="qora/question/read";
    /**
     * 设置专栏
     */
    public static final String COLUMN_SET="qora/question/column/set";
    /**
     * 获取专栏列表
     */
    public static final String GETCOLUMNLIST="qora/columns/list";
    /**
     * 设置我的专栏
     */
    public static final String SET_MY_LIST="qora/columns/user";
    /**
     * 取消关注
     */
    public static final String CANCEL_FOLLOW="qora/follow/cancel";
    /**
     * 设置通知
     */
    public static final String INFORM_SET="qora/follow/inform/set";
    /**
     * 专栏添加
     */
    public static final String GETCOLUMN_ADD="qora/columns/addUserColumn";
  /**
   * 取消关注专栏
   */
    public static final String GETCOLUMN_CANCEL="qora/columns/cancelFollow";
    /**
     * 获取个人列表
     */

    public static final String GETCOLUMN_MY_LIST="qora/columns/user/list";
    /**
     * 设置专家
     */
    public static final String SET_OFFICER="qora/config/setOfficer";
    /**
     * 阅读必读文章
     */
    public static final String READ_MUST="qora/read/listRead/";
    /**
     * 未阅读必读文章
     */
    public static final String READ_ORNOT="qora/read/listNotRead/";
    /**
     * 取消专家
     */
    public static final String CANCEL_OFICER="qora/config/cancelOfficer";
    /**
     * 我的必读文章列表
     */
    public static final String MY_MUSTREAD="/qora/question/read/listMine";
    /**
     * 必读文章推荐列表
     */
    public static final String MY_MUSTREAD_RECOMMEND="/qora/question/read/listRecommend";
    /**
     * 设置/取消必读文章
     */
    public static final String RECOMMENT_MUST_READ="/qora/question/read/set";

    /**
     * 未解决问题数
     */
    public static final String URL_ANSWER_COUNT = "/qora/question/unsolvedCount";

    /**
     * 置顶列表
     */

    public static final String URL_SET_TOP = "/qora/question/recommend/top";
    /**
     * 推荐列表
     */

    public static final String URL_SET_RECOMMENDS = "/qora/question/recommend/set";

    /**
     * 取消推荐列表
     */

    public static final String URL_UNSET_RECOMMENDS = "/qora/question/recommend/unset";
    /**
     * 取消置顶列表
     */

    public static final String URL_UNSET_TOP = "/qora/question/recommend/untop";

    /**
     * 获取点赞列表
     */
    public static final String URL_LIKE_DETAIL = "/qora/like/question/list";
    /**
     * 获取更多问题
     */
    public static final String GET_SEARCH_MORE_QUESTION = "/qora/question/moreQuestion";
    /**
     * 获取更多人
     */
    public static final String GET_SEARCH_MORE_PEOPLE = "/qora/question/moreUser";


    /**
     * 以下是资料中心的接口
     */
    /**
     * 获取医生端资料列表数据
     */
    public static final String getMaterialList = "/material/material/getMaterialList";

    /**
     * 可提取积分数
     */
    public static final String getBalance = "/material/drug/getBalance";

    /**
     * 回复文章
     */
    public static final String replyMaterial = "/material/reply/replyMaterial";

    /**
     * 回复某人
     */
    public static final String replyUser = "/material/reply/replyUser";

    /**
     * 我的文章列表
     */
    public static final String getMyMaterialList = "/material/material/getMyMaterialList";

    /**
     * 获取我的提问回复列表
     */
    public static final String getMyReply = "/material/reply/getMyReply";

    /**
     * 获取收到的消息回复列表
     */
    public static final String getMsgReply = "/material/reply/getMsgReply";

    /**
     * 获取资料详情web
     */
    public static final String getMaterialMobileDetail = "/material/material/getMaterialMobileDetail";

    /**
     * 赏金榜
     */
    public static final String getMaterialRewardList = "/material/reward/getMaterialRewardList";

    /**
     * 悬赏文章
     */
    public static final String rewardReply = "/material/reward/reward";

    /**
     * 文章积分的详情
     */
    public static final String getMaterialIntegral = "/material/integral/getMaterialIntegral";
    /**
     * 问卷积分的详情
     */
    public static final String getSurveyIntegral = "/material/integral/getSurveyIntegral";

    /**
     * 获取积分排行榜
     */
    public static final String getUserPointRank = "/integral/user/rank";

    /**
     * 获取积分明细
     */
    public static final String getUserPointInfo = "/integral/records/getUserRecords";

    /**
     * 获取用户积分
     */
    public static final String getUserPoint = "/integral/user/getBalance";

    /**
     * 获取积分详情
     */
    public static final String getPointInfo = "/integral/records/detail";

    /**
     * 获取评论列表(更多评论)
     */
    public static final String getReplyItem = "/material/reply/getReplyCommentList";

    /**
     * 获取评论列表
     */
    public static final String getCommentList = "/material/reply/getCommentList";

    /**
     * 删除回复
     */
    public static final String deleteReply = "/material/reply/delete";

    /**
     * 积分标签
     */
    public static final String getMobileLabel = "/material/label/getMobileLabel";

    /**
     * 点赞相关接口
     */
    public static final String doLike = "/material/like/like";

    /**
     * 回复详情
     */
    public static final String getReplyDetail = "/material/reply/getReplyDetail";

    /**
     * 获取回复列表
     */
    public static final String getReplyList = "/material/reply/getReplyList";

    /**
     * 获取单个资料详情
     */
    public static final String getMaterialItem = "/material/material/getOneMaterialDetail";
    //获取积分规则
    public static final String URL_CONFIG_POINTS="/qora/config/points";
    //悬赏积分
    public static final String URL_REWARD_REWARD="/qora/reward/reward";
    //获取个人积分
    public static final String URL_POINT_BALABCE="/qora/point/balance";
    //悬赏回复者列表
    public static final String URL_REWARD_COMMENT_DETAIL="/qora/reward/reply/list";
    //定向回复
    public static final String URL_INVITATION_ANSWER_LIST="/qora/question/askToMe";
    //问题点赞
    public static final String URL_QA_LIKE="/qora/like/like";
    //获取打赏列表
    public static final String URL_EXCEPTIONAL_LIST="/qora/question/rewarded";
    //获取评论详情
    public static final String URL_COMMENT_DETAIL= "/qora/reply/info";

    //获取最佳回复
    public static final String URL_REPLY_BEST="/qora/reply/best";

    /**
     * The value is the constant's own name, not a server path.
     */
    public static final String URL_COLUMNS_USER_LIST="URL_COLUMNS_USER_LIST";

    /**
     * Same pattern: the string repeats the constant's name.
     */
    public static final String URL_UPDATE_USER_COLUMN="URL_UPDATE_USER_COLUMN";

    /**
     * 专业频道列表
     */
    public static final String URL_COLUMNS_LIST= "";
    /**
     * 话题问题列表
     */
    public static final String URL_QUESTION_TOPIC_LIST= "";

    /**
     * 赏金，内部转账
     */
    public static final String URL_BASE_REWARD_REWARD = "/integral/pay/transferOfDrugorg";
    /**
     * The name has a double underscore. The value differs from URL_QUESTION_SUBMIT ("newsubmit"
     * rather than "submit") and has no leading slash.
     */
    public static final String URL_QUESTION__SEND = "qora/question/newsubmit";

}
