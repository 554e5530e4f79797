/*
 * Wraps the question-and-answer server API as a set of blocking request methods, each building
 * RequestParams, posting them and parsing the JSON body into a response model. Most methods start
 * from getRequestParams and go through getBaseResponse, which adds the session token, resolves the
 * path with getQAURL, signs the params and turns an empty body or an exception into a bare
 * BaseResponse. The material-service calls build their own params with an access_token read from
 * shared preferences, post to Constants.getURL paths unsigned, and return null on an empty body.
 * getQuestionList alone uses CacheManager: it stores each successful online page and replays it
 * when NetUtil reports no network.
 */
package com.bellalia.qa.http.action;

import android.content.Context;
import android.text.TextUtils;

import com.bellalia.common.http.BaseAction;
import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.http.RequestParams;
import com.bellalia.common.http.SetMustReadResponse;
import com.bellalia.common.media.config.UserInfo;
import com.bellalia.common.media.utils.CacheUtils;
import com.bellalia.common.media.utils.NetUtil;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.utils.CacheManager;
import com.bellalia.qa.Constants;
import com.bellalia.qa.model.BalanceResponse;
import com.bellalia.qa.model.CollectListResponse;
import com.bellalia.qa.model.CommentListDataResponse;
import com.bellalia.qa.model.CommentListResponse;
import com.bellalia.qa.model.ConfigPointsResponse;
import com.bellalia.qa.model.CountResponse;
import com.bellalia.qa.model.GetMsgReplyResult;
import com.bellalia.qa.model.GetPointResult;
import com.bellalia.qa.model.HomeLabelResult;
import com.bellalia.qa.model.LabelListResponse;
import com.bellalia.qa.model.LikeDetailResponse;
import com.bellalia.qa.model.LikeResponse;
import com.bellalia.qa.model.MyReplyListResponse;
import com.bellalia.qa.model.QASearchResultResponse;
import com.bellalia.qa.model.QuestionDetailResponse;
import com.bellalia.qa.model.QuestionListResponse;
import com.bellalia.qa.model.ReplyListResponse;
import com.bellalia.qa.model.RewardDetailResponse;
import com.bellalia.qa.model.RewardRankResponse;
import com.bellalia.qa.model.SearchMorePeopleResponse;
import com.bellalia.qa.model.SearchMoreQuestionResponse;
import com.bellalia.qa.model.WxtReward;

/**
 * Client for the question, reply, reward, like and collect endpoints. An instance holds the
 * Context it was built with and uses it for every network, cache and preference lookup.
 */
public class QAAction extends BaseAction {
    /**
     * Sentinel column ids that getQuestionList compares columnIds against. A columnIds equal to
     * the REWARD or MATERIAL value replaces the type filter instead of being sent, and the ALL
     * value is not sent at all. REWARD and ALL are matched there by their literal strings, so
     * reassigning these non-final fields changes only the MATERIAL check.
     */
    public static String REWARD = "999999999999999999999999";
    public static String ALL = "888888888888888888888888";
    public static String BIGHOUSE = "666666666666666666666666";
    public static String MATERIAL = "777777777777777777777777";
    /**
     * Used for the network check, cache keys, UserInfo and shared-preference lookups, and every
     * httpManager.post call. Both constructors set it.
     */
    private Context mContext;

    /**
     * Keeps the context both for BaseAction and for this class's own lookups.
     */
    public QAAction(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Same as the one-argument constructor, but passes pkg through to BaseAction.
     */
    public QAAction(Context context, String pkg) {
        super(context, pkg);
        mContext = context;
    }


    /**
     * 提交问题
     *
     * @return
     * @throws HttpException
     */
    public BaseResponse submitQuestion(String columnId, String type, String text, String pics, String toUserId, String price, String secret) throws HttpException {
        // Only columnId is left out when empty. The other fields are put exactly as given, so a
        // null or empty price or secret still reaches RequestParams. The reply is parsed as a
        // plain BaseResponse.
        String url = "/qora/question/submit";
        RequestParams params = getRequestParams();
        params.put("type", type);
        params.put("text", text);
        params.put("pics", pics);
        if (!TextUtils.isEmpty(columnId)) {
            params.put("columnId", columnId);
        }
        params.put("toUserId", toUserId);
        params.put("price", price);
        params.put("secret", secret);
        BaseResponse baseResponse = new BaseResponse();
        return getBaseResponse(url, params, baseResponse);
    }

    /**
     * Returns one page of questions for a filter set. type picks the endpoint and base filters,
     * then columnIds, labelIds and orgId are layered on top. Connectivity decides whether the page
     * is fetched and cached or read back from the cache. type must be non-null, because it is
     * compared with equals.
     */
    public QuestionListResponse getQuestionList(String toUserId, String labelName,
                                                String orgId, String labelIds, String columnIds, String type,
                                                int pageIndex, int pageSize, boolean isCloud) throws HttpException {
        String url = "/qora/question/list";
        RequestParams params = getRequestParams();
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");

        String key = "all";
        // Branches on type. "" sends an empty type to the plain list. "1003" switches to the hot
        // list with range 2 and time 48. "1004" and "1006" switch endpoints and add nothing.
        // "1007" adds labelName when one is given. "1008" adds userIds. Any other value, such as
        // "2", is sent unchanged as type.
        if (type.equals("")) {
            params.put("type", type);
            key = "all" + params.toString().hashCode();
        } else if (type.equals("1003")) {
            url = "/qora/question/hot/list";
            params.put("range", "2");
            params.put("time", "48");
        } else if (type.equals("1004")) {
            url = "/qora/question/recommend/list";
        } else if (type.equals("1006")) {
            url = "/qora/question/focus/list";
        } else if (type.equals("1007")) {
            url = "/qora/question/list";
            if (!TextUtils.isEmpty(labelName)) {
                params.put("labelName", labelName);
            }
        } else if (type.equals("1008")) {
            url = "/qora/question/list";
            // userIds and type "1,2,3" go together: without a toUserId, type 1008 sends no type
            // unless the columnIds checks below add one.
            if (!TextUtils.isEmpty(toUserId)) {
                params.put("userIds", toUserId);
                params.put("type", "1,2,3");
            }
        } else {
            params.put("type", type);
            key = "reward" + params.toString().hashCode();
        }
        // Runs after the type branch, so the sentinel checks below overwrite any type that branch
        // set. A real column id is sent as columnIds, while the three sentinel values never are.
        // Example: columnIds equal to the REWARD value with type "2" ends with type "3" and types
        // "3".
        if (!TextUtils.isEmpty(columnIds)
                && !columnIds.equals("888888888888888888888888")
                && !columnIds.equals("999999999999999999999999")
                && !columnIds.equals(MATERIAL)) {
            params.put("columnIds", columnIds);
        }
        if (!TextUtils.isEmpty(columnIds)
                && columnIds.equals("999999999999999999999999")) {
            params.put("type", "3");
            params.put("types", "3");
        }
        if (!TextUtils.isEmpty(columnIds) && columnIds.equals(MATERIAL)){
            params.put("type", "4");
            params.put("types", "4");
        }
        // labelIds is always sent. An empty value and the marker "000" both become an empty
        // string, and anything else goes as given.
        if (!TextUtils.isEmpty(labelIds)) {
            if (labelIds.equals("000")) {
                params.put("labelIds", "");
            } else {
                params.put("labelIds", labelIds);
            }
        } else {
            params.put("labelIds", "");
        }
        if (!TextUtils.isEmpty(orgId)) {
            params.put("orgId", orgId);
        }
        QuestionListResponse qResponse = new QuestionListResponse();
        // Hashes every filter argument joined with "|". A null argument adds the text "null", and
        // pageSize is not included, so different page sizes share a slot. Example: type "1004"
        // with all other arguments null hashes the string "1004|null|null|null|null|null".
        String filterKey = "_" + (type + "|" + toUserId + "|" + labelName + "|" + orgId + "|"
                + labelIds + "|" + columnIds).hashCode() + "_";
        Boolean isConnect = NetUtil.checkNetworkEnable(mContext);
        if (isConnect) {    //有网络，不用缓存数据
            // The slot name is the endpoint's cache key with a filter hash and the page index
            // appended, so page 2 ends in "2". Requests with different filters on the same endpoint
            // and page use separate slots.
            String strUrl = CacheUtils.getCacheKey(mContext, url);
            String cacheKey = strUrl + filterKey + pageIndex;
            // The slot is cleared before the request is made. If the call fails or returns an
            // unsuccessful response, the slot stays empty, and a later offline read finds nothing
            // for this page.
            CacheManager.clearCache(cacheKey);

            // The body is parsed into QuestionListResponse because qResponse supplies the target
            // class to getBaseResponse.
            qResponse = (QuestionListResponse) getBaseResponse(url, params, qResponse);
            //写入缓存
            if (qResponse != null && qResponse.isSuccess()) {
                // Only successful responses are stored, so the offline branch replays the last
                // page that succeeded for this slot.
                CacheManager.writeObject(qResponse, cacheKey);
            }
        } else {        //无网络，从本地读取
            String strUrl = CacheUtils.getCacheKey(mContext, url);
            String cacheKey = strUrl + filterKey + pageIndex;
            // Offline, nothing is requested. The result is whatever was last cached for this
            // endpoint, filter set and page.
            qResponse = (QuestionListResponse) CacheManager
                    .readObject(cacheKey);
            if (qResponse != null && qResponse.isSuccess()
                    && ((qResponse.getData() != null && qResponse.getData().getPageData().size() > 0))) {

            }
        }
        return qResponse;
    }

    /**
     * Searches questions by keyword through the plain list endpoint, sending searchWord as
     * labelName. Unlike the filtered overload, it does no network check and uses no cache.
     */
    public QuestionListResponse getQuestionList(String searchWord,
                                                int pageIndex, int pageSize, boolean isCloud) throws HttpException {
        String url = "/qora/question/list";
        RequestParams params = getRequestParams();
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        QuestionListResponse qResponse = new QuestionListResponse();
        params.put("labelName", searchWord);
        qResponse = (QuestionListResponse) getBaseResponse(url, params, qResponse);
        return qResponse;
    }

    /**
     * The unbraced if governs only the url assignment. A type of exactly "recommend" picks the
     * system-recommended list. Any other value, null included, keeps the personal must-read list,
     * since TextUtils.equals accepts null. The parameters come pageSize first, then pageIndex.
     */
    public QuestionListResponse getMyMustRead(String type, int pageSize, int pageIndex) throws HttpException {
        String url = "/qora/question/read/listMine";
        if (TextUtils.equals(type, "recommend"))
            //查询系统推荐的内容列表
            url = "/qora/question/read/listRecommend";
        RequestParams params = getRequestParams();
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        QuestionListResponse qResponse = new QuestionListResponse();
        qResponse = (QuestionListResponse) getBaseResponse(url, params, qResponse);
        return qResponse;
    }

    /**
     * 推荐好文
     *
     * @throws HttpException
     */
    public BaseResponse setRecommeds(String id) throws HttpException {
        // setRecommeds, cancelRecommeds, setTop and cancelTop differ only in their path. Each
        // sends the id as questionId to a /qora/question/recommend action and parses the reply as
        // a plain BaseResponse.
        String url = "/qora/question/recommend/set";

        RequestParams params = getRequestParams();
        params.put("questionId", id);
        BaseResponse qResponse = new BaseResponse();
        qResponse = getBaseResponse(url, params, qResponse);
        return qResponse;

    }

    /**
     * 更新问题详情
     */
    public BaseResponse getSingleItems(String id) throws HttpException {
        // Sends the id under the key id, not questionId. The reply is parsed into
        // QuestionDetailResponse even though the declared return type is BaseResponse, so callers
        // cast to read the detail.
        String url = "/qora/question/simple";

        RequestParams params = getRequestParams();
        params.put("id", id);
        QuestionDetailResponse qResponse = new QuestionDetailResponse();
        qResponse = (QuestionDetailResponse) getBaseResponse(url, params, qResponse);
        return qResponse;

    }

    /**
     * 取消推荐文章
     *
     * @throws HttpException
     */
    public BaseResponse cancelRecommeds(String id) throws HttpException {
        String url = "/qora/question/recommend/unset";

        RequestParams params = getRequestParams();
        params.put("questionId", id);
        BaseResponse qResponse = new BaseResponse();
        qResponse = getBaseResponse(url, params, qResponse);
        return qResponse;

    }

    /**
     * 取消置顶
     */
    public BaseResponse cancelTop(String id) throws HttpException {
        String url = "/qora/question/recommend/untop";

        RequestParams params = getRequestParams();
        params.put("questionId", id);
        BaseResponse qResponse = new BaseResponse();
        qResponse = getBaseResponse(url, params, qResponse);
        return qResponse;

    }

    /**
     * 设置置顶
     * param id问题id
     */
    public BaseResponse setTop(String id) throws HttpException {
        String url = "/qora/question/recommend/top";

        RequestParams params = getRequestParams();
        params.put("questionId", id);
        BaseResponse qResponse = new BaseResponse();
        qResponse = getBaseResponse(url, params, qResponse);
        return qResponse;

    }


    /**
     * 搜索问答
     */
    public QASearchResultResponse getQASearchResult(String search) throws HttpException {
        String url = "/qora/question/search";

        RequestParams params = getRequestParams();
        params.put("keyword", search);
        // The combined search asks for 3 items per section. getQASearchMorePeople and
        // getQASearchMoreQuestion take their paging from the caller instead.
        params.put("pageSize", "3");
        QASearchResultResponse qResponse = new QASearchResultResponse();
        qResponse = (QASearchResultResponse) getBaseResponse(url, params, qResponse);
        return qResponse;

    }

    /**
     * 更多人
     */
    public SearchMorePeopleResponse getQASearchMorePeople(String search, int pageIndex, int pageSize) throws HttpException {
        String url = "/qora/question/moreUser";
        RequestParams params = getRequestParams();
        params.put("keyword", search);
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");

        SearchMorePeopleResponse qResponse = new SearchMorePeopleResponse();
        qResponse = (SearchMorePeopleResponse) getBaseResponse(url, params, qResponse);
        return qResponse;
    }

    /**
     * 更多问题
     */
    public SearchMoreQuestionResponse getQASearchMoreQuestion(String search, int pageIndex, int pageSize) throws HttpException {
        String url = "/qora/question/moreQuestion";
        RequestParams params = getRequestParams();
        params.put("keyword", search);
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");

        SearchMoreQuestionResponse qResponse = new SearchMoreQuestionResponse();
        qResponse = (SearchMoreQuestionResponse) getBaseResponse(url, params, qResponse);
        return qResponse;
    }


    /**
     * 我发布的问题列表
     *
     * @throws HttpException
     */
    public QuestionListResponse getMyPublicList(int type, int pageIndex, int pageSize) throws HttpException {
        String url = "/qora/question/myPublishs";

        RequestParams params = getRequestParams();
        // The int type is sent as its decimal text, like the paging values.
        params.put("type", type + "");
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");

        QuestionListResponse qResponse = new QuestionListResponse();
        qResponse = (QuestionListResponse) getBaseResponse(url, params, qResponse);
        return qResponse;
    }



    /**
     * 邀我回答
     *
     * @param pageIndex
     * @param pageSize
     * @return
     * @throws HttpException
     */
    public QuestionListResponse getInvitationAnswerList(int pageIndex,
                                                        int pageSize) throws HttpException {
        String url = "/qora/question/askToMe";
        RequestParams params = getRequestParams();
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        QuestionListResponse qResponse = new QuestionListResponse();
        qResponse = (QuestionListResponse) getBaseResponse(url, params, qResponse);
        return qResponse;
    }
    /**
     * 加精问题列表
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public QuestionListResponse getExceptionalList(int pageIndex,
                                                   int pageSize) throws HttpException {
        String url = "/qora/question/rewarded";
        RequestParams params = getRequestParams();
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        QuestionListResponse qResponse = new QuestionListResponse();
        qResponse = (QuestionListResponse) getBaseResponse(url, params, qResponse);
        return qResponse;
    }

    /**
     * 我回答与我看过回答
     * type == 1 代表我看过列表
     * type == 2 代表我回答列表
     *
     * @param pageIndex
     * @param pageSize
     * @return
     * @throws HttpException
     */
    public QuestionListResponse getQuestionAnswerList(int type, int pageIndex,
                                                      int pageSize) throws HttpException {
        String url = "";
        switch (type) {
            case 1:
                url = "/qora/question/haveSeenAnswers";
                break;
            case 2:
                url = "/qora/question/myAnswers";
                break;
        }
        RequestParams params = getRequestParams();
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        QuestionListResponse qResponse = new QuestionListResponse();
        qResponse = (QuestionListResponse) getBaseResponse(url, params, qResponse);
        return qResponse;
    }

    /**
     * Takes no arguments. The request carries only what getRequestParams and getBaseResponse
     * supply.
     */
    public ConfigPointsResponse getConfigPoints() throws HttpException {
        String url = "/qora/config/points";

        RequestParams params = getRequestParams();
        ConfigPointsResponse qResponse = new ConfigPointsResponse();
        qResponse = (ConfigPointsResponse) getBaseResponse(url, params, qResponse);
        return qResponse;
    }

    /**
     * 回复问题
     */
    public BaseResponse replyTopic(String id, String textContent, String imgUrls, String voiceUrls) throws HttpException {
        // id is the question being answered. Image and voice references go out as the strings
        // given, under pics and medias.
        String url = "/qora/reply/replyQuestion";

        RequestParams params = getRequestParams();
        params.put("id", id);
        params.put("text", textContent);
        params.put("pics", imgUrls);
        params.put("medias", voiceUrls);
        BaseResponse qResponse = new BaseResponse();
        qResponse = getBaseResponse(url, params, qResponse);
        return qResponse;

    }

    /**
     * 回复用户
     */
    public BaseResponse replyUser(String id, String text) throws HttpException {
        // id here is the comment being replied to, and only text is sent with it.
        String url = "/qora/reply/replyCommentary";

        RequestParams params = getRequestParams();
        params.put("id", id);
        params.put("text", text);
        BaseResponse qResponse = new BaseResponse();
        qResponse = getBaseResponse(url, params, qResponse);
        return qResponse;

    }

    /**
     * 问题详情
     */
    public QuestionDetailResponse getQuestionDetail(String id) throws HttpException {
        String url = "/qora/question/detail";

        RequestParams params = getRequestParams();
        params.put("id", id);
        QuestionDetailResponse qResponse = new QuestionDetailResponse();
        qResponse = (QuestionDetailResponse) getBaseResponse(url, params, qResponse);
        return qResponse;

    }

    /**
     * 新版问题详情不带回复
     */
    public QuestionDetailResponse getQuestionDetailItem(String id) throws HttpException {
        String url = "/qora/question/oneDetail";

        RequestParams params = getRequestParams();
        params.put("id", id);
        QuestionDetailResponse qResponse = new QuestionDetailResponse();
        qResponse = (QuestionDetailResponse) getBaseResponse(url, params, qResponse);
        return qResponse;
    }

    /**
     * 更新资料积分
     */
    public GetPointResult getMaterialIntegral(String id, String type) throws HttpException {
        // Does not use getBaseResponse. It builds fresh RequestParams, reads the token from the
        // context_token preference (an empty string if unset), and posts unsigned to a
        // Constants.getURL path with no try, so whatever httpManager.post throws reaches the
        // caller. The type argument is sent as id, and id is sent as materialId.
        String url = Constants.getURL("/material/integral/getMaterialIntegral");
        RequestParams params = new RequestParams();
        params.put("materialId", id);
        params.put("id", type);
        params.put(
                "access_token",
                SharedPreferenceUtil.getString(mContext, "context_token",
                        ""));
        String result = httpManager.post(mContext, url, params);
        GetPointResult homeResult = null;
        // An empty body leaves the result null rather than returning an empty response object.
        if (!TextUtils.isEmpty(result)) {
            homeResult = jsonToBean(result,
                    GetPointResult.class);
        }

        return homeResult;
    }

    /**
     * 获取调查积分接口
     *
     * @return
     * @throws HttpException
     */
    public GetPointResult getSurveyIntegral(String id, String type, String answerId) throws HttpException {
        // Same flow as getMaterialIntegral with answerId added. type again goes out as id, and an
        // empty body returns null.
        String url = Constants.getURL("/material/integral/getSurveyIntegral");
        RequestParams params = new RequestParams();
        params.put("materialId", id);
        params.put("id", type);
        params.put("answerId", answerId);
        params.put(
                "access_token",
                SharedPreferenceUtil.getString(mContext, "context_token",
                        ""));
        String result = httpManager.post(mContext, url, params);
        GetPointResult homeResult = null;
        if (!TextUtils.isEmpty(result)) {
            homeResult = jsonToBean(result,
                    GetPointResult.class);
        }

        return homeResult;
    }

    /**
     * 根据id查询回复（根据id可查询问题与用户）
     */
    public CommentListDataResponse getCommentDetail(String id) throws HttpException {

        String url = "/qora/reply/info";

        RequestParams params = getRequestParams();
        params.put("id", id);
        CommentListDataResponse commentListResponse = new CommentListDataResponse();
        commentListResponse = (CommentListDataResponse) getBaseResponse(url, params, commentListResponse);
        return commentListResponse;

    }

    /**
     * 点赞&取消点赞
     *
     * @param id
     * @return
     * @throws HttpException
     */
    public LikeResponse getQALike(String id, String type) throws HttpException {
        // id and type are sent as given, and nothing is kept locally between calls.
        String url = "/qora/like/like";

        RequestParams params = getRequestParams();
        params.put("id", id);
        params.put("type", type);
        LikeResponse likeResponse = new LikeResponse();
        likeResponse = (LikeResponse) getBaseResponse(url, params, likeResponse);
        return likeResponse;
    }

    /**
     * 我的回复通知/收到的回复
     */
    public GetMsgReplyResult getMsgReply() throws HttpException {
        // A request carrying only the token, on the material service path. An empty body returns
        // null.
        String url = Constants.getURL("/material/reply/getMsgReply");
        RequestParams params = new RequestParams();
        params.put("access_token",
                SharedPreferenceUtil.getString(mContext,
                        "context_token", ""));
        String result = httpManager.post(mContext, url, params);
        GetMsgReplyResult replyResult = null;
        if (!TextUtils.isEmpty(result)) {
            replyResult = jsonToBean(result,
                    GetMsgReplyResult.class);
        }
        return replyResult;
    }

    /**
     * 获取回复列表
     *
     * @return
     */
    public CommentListResponse getReplyList(String id, int pageIndex, int pageSize) throws HttpException {

        String url = "/qora/reply/list";

        RequestParams params = getRequestParams();
        params.put("id", id);
        // status is fixed at "1", so this method never requests replies with any other status.
        params.put("status", "1");
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        CommentListResponse commentListResponse = new CommentListResponse();
        commentListResponse = (CommentListResponse) getBaseResponse(url, params, commentListResponse);
        return commentListResponse;
    }

    /**
     * 获取回复的评论
     *
     * @return
     */
    public ReplyListResponse getReplyCommentList(String id, int pageIndex, int pageSize) throws HttpException {

        String url = "/qora/reply/getCommentList";

        RequestParams params = getRequestParams();
        // The id argument is sent as replyId.
        params.put("replyId", id);
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        ReplyListResponse replyListResponse = new ReplyListResponse();
        replyListResponse = (ReplyListResponse) getBaseResponse(url, params, replyListResponse);
        return replyListResponse;
    }

    /**
     * 将回复设置为精品
     *
     * @return
     */
    public BaseResponse getReplyBest(String id) throws HttpException {
        String url = "/qora/reply/best";

        RequestParams params = getRequestParams();
        params.put("replyId", id);
        BaseResponse baseResponse = new BaseResponse();
        baseResponse = getBaseResponse(url, params, baseResponse);
        return baseResponse;
    }

    /**
     * B余额
     *
     * @return
     */
    public BalanceResponse getPointBalance() throws HttpException {
        // Takes no arguments. Whose balance is read comes only from the shared params and the
        // access-token added in getBaseResponse.
        String url = "/qora/point/balance";

        RequestParams params = getRequestParams();
        BalanceResponse balanceResponse = new BalanceResponse();
        balanceResponse = (BalanceResponse) getBaseResponse(url, params, balanceResponse);
        return balanceResponse;
    }

    /**
     * B今日奖榜
     *
     * @return
     */
    public RewardRankResponse getRewardRank(String id, String type, int pageIndex, int pageSize) throws HttpException {
        String url = "/qora/reward/rank";

        RequestParams params = getRequestParams();
        params.put("id", id);
        params.put("type", type);
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        RewardRankResponse rewartRankResponse = new RewardRankResponse();
        rewartRankResponse = (RewardRankResponse) getBaseResponse(url, params, rewartRankResponse);
        return rewartRankResponse;
    }

    /**
     * 打赏积分
     *
     * @return
     */
    public BaseResponse getRewardReward(String id, String type, String count) throws HttpException {
        // Overloaded by the four-argument transfer below. This one posts id, type and count,
        // exactly as given, to the reward endpoint.
        String url = "/qora/reward/reward";

        RequestParams params = getRequestParams();
        params.put("id", id);
        params.put("type", type);
        params.put("count", count);
        BaseResponse baseResponse = new BaseResponse();
        baseResponse = getBaseResponse(url, params, baseResponse);
        return baseResponse;
    }

    /**
     * 打赏
     *
     * @return
     */
    public WxtReward getRewardReward(String beneficiary, String fee, String outTradeNo, String appId) throws HttpException {
        String url = "/integral/pay/transferOfDrugorg";

        RequestParams params = getRequestParams();
        // payer and companyId come from the stored UserInfo, not from the arguments, so the payer
        // is always the current user. body is sent empty, and fee goes out as the caller's string.
        params.put("payer", UserInfo.getInstance(mContext).getId());
        params.put("beneficiary", beneficiary);
        params.put("outTradeNo", outTradeNo);
        params.put("body", "");
        params.put("fee", fee);
        params.put("appId", appId);
        params.put("companyId", UserInfo.getInstance(mContext).getCompanyId());
        WxtReward wxtReward = new WxtReward();
        wxtReward = (WxtReward) getBaseResponse(url, params, wxtReward);
        return wxtReward;

    }

    /**
     * 对回复进行删除
     *
     * @param replyId
     * @return
     */
    public BaseResponse getReplyDel(String replyId) throws HttpException {
        String url = "/qora/reply/del";
        RequestParams params = getRequestParams();
        params.put("replyId", replyId);
        BaseResponse baseResponse = new BaseResponse();
        baseResponse = getBaseResponse(url, params, baseResponse);
        return baseResponse;
    }

    /*
    删除我主动发布的内容
     */
    public BaseResponse deleteMyPublicContent(String id) throws HttpException {
        String url = "/qora/question/del";
        RequestParams params = getRequestParams();
        params.put("id", id);
        BaseResponse baseResponse = new BaseResponse();
        baseResponse = getBaseResponse(url, params, baseResponse);
        return baseResponse;
    }

    /**
     * 邀我回答 加号权限下的Count
     *
     * @return
     * @throws HttpException
     */
    public CountResponse getInvitationAnswerCount() throws HttpException {
        String url = "/qora/question/unsolvedCount";
        RequestParams params = getRequestParams();
        CountResponse baseResponse = new CountResponse();
        baseResponse = (CountResponse) getBaseResponse(url, params, baseResponse);
        return baseResponse;
    }

    /**
     * 获取知识库标签
     *
     * @return
     * @throws HttpException
     */
    public HomeLabelResult getMobileLabel() throws HttpException {
        // Follows the material-service flow: the token comes from shared preferences, the post is
        // unsigned, and an empty body returns null.
        String url = Constants.getURL("/material/label/getMobileLabel");
        RequestParams params = new RequestParams();
        params.put("access_token",
                SharedPreferenceUtil.getString(mContext, "context_token", ""));
        String result = httpManager.post(mContext, url, params);
        HomeLabelResult homeResult = null;
        if (!TextUtils.isEmpty(result)) {
            homeResult = jsonToBean(result,
                    HomeLabelResult.class);
        }

        return homeResult;
    }

    /*
    标记回答已读
     */
    public BaseResponse seeAnswer(String id) throws HttpException {
        String url = "/qora/question/seeAnswer";
        RequestParams params = getRequestParams();
        params.put("id", id);
        BaseResponse baseResponse = new BaseResponse();
        baseResponse = getBaseResponse(url, params, baseResponse);
        return baseResponse;
    }

    /*
     *获取打赏数据
     */
    public BaseResponse getRewardData(String questionId, int pageIndex, int pageSize) {
        // Declares no checked exception because getBaseResponse catches every failure. The reply
        // is parsed into RewardDetailResponse.
        String url = "/qora/reward/question/list";
        RequestParams params = getRequestParams();
        params.put("questionId", questionId);
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        RewardDetailResponse baseResponse = new RewardDetailResponse();
        baseResponse = (RewardDetailResponse) getBaseResponse(url, params, baseResponse);
        return baseResponse;
    }

    /**
     * 获取打赏评论数据
     *
     * @param questionId
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public BaseResponse getRewardCommentData(String questionId, int pageIndex, int pageSize) {
        String url = "/qora/reward/reply/list";
        RequestParams params = getRequestParams();
        // The questionId argument is sent as replyId.
        params.put("replyId", questionId);
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        RewardDetailResponse baseResponse = new RewardDetailResponse();
        baseResponse = (RewardDetailResponse) getBaseResponse(url, params, baseResponse);
        return baseResponse;
    }

    /*
    赞详情
     */
    public LikeDetailResponse getLikeDetail(String questionId, int pageIndex, int pageSize) {
        String url = "/qora/like/question/list";
        RequestParams params = getRequestParams();
        // The questionId argument is sent as dataId.
        params.put("dataId", questionId);
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        LikeDetailResponse baseResponse = new LikeDetailResponse();
        baseResponse = (LikeDetailResponse) getBaseResponse(url, params, baseResponse);
        return baseResponse;
    }

    /*
    收藏
     */
    public BaseResponse collect(String id, String otherId, String type, String questionId) {
        // Posts id and type to the collect endpoint. collectComment sends this same request.
        String url = "/qora/collect";
        RequestParams params = getRequestParams();
        params.put("id", id);
        params.put("type", type);
        BaseResponse baseResponse = new BaseResponse();
        baseResponse = getBaseResponse(url, params, baseResponse);
        return baseResponse;

    }

    /**
     * 取消收藏
     *
     * @param otherId
     * @return
     */
    public BaseResponse unCollect(String otherId, String questionId) {
        String url = "/qora/collect/cancelByDataId";
        RequestParams params = getRequestParams();
        // The otherId argument is sent as dataId. unCollectComment sends this same request.
        params.put("dataId", otherId);
        BaseResponse baseResponse = new BaseResponse();
        baseResponse = getBaseResponse(url, params, baseResponse);
        return baseResponse;
    }

    /**
     * 查看我的收藏
     *
     * @param id
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public BaseResponse getMyCollectList(String id, int pageIndex, int pageSize) {
        String url = "/qora/collect/my";
        RequestParams params = getRequestParams();
        // Only paging is added to the shared params.
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        CollectListResponse baseResponse = new CollectListResponse();
        baseResponse = (CollectListResponse) getBaseResponse(url, params, baseResponse);
        return baseResponse;
    }

    /**
     * 收藏评论
     */
    public BaseResponse collectComment(String id, String otherId, String type, String questionId) {
        String url = "/qora/collect";
        RequestParams params = getRequestParams();
        params.put("id", id);
        params.put("type", type);
        BaseResponse commentListResponse = new BaseResponse();
        commentListResponse = getBaseResponse(url, params, commentListResponse);
        return commentListResponse;
    }

    /**
     * Builds exactly the same request as unCollect.
     */
    public BaseResponse unCollectComment(String otherId, String questionId) {
        String url = "/qora/collect/cancelByDataId";
        RequestParams params = getRequestParams();
        params.put("dataId", otherId);
        BaseResponse baseResponse = new BaseResponse();
        baseResponse = getBaseResponse(url, params, baseResponse);
        return baseResponse;
    }

    /**
     * 获取标签列表
     *
     * @return
     * @throws HttpException
     */
    public LabelListResponse getLabelsListResult() throws HttpException {
        String url = "/qora/labels/list";
        RequestParams params = getRequestParams();
        // An empty keyword with a fixed page size of 20 lists labels without a filter.
        // getSearchLabelsResult uses the same page size with the caller's keyword.
        params.put("keyword", "");
        params.put("pageSize", "20");
        LabelListResponse responseLabel = new LabelListResponse();
        responseLabel = (LabelListResponse) getBaseResponse(url, params, responseLabel);
        return responseLabel;
    }

    /**
     * 搜素标签
     * @param search
     * @return
     */
    public LabelListResponse getSearchLabelsResult(String search) throws HttpException {
        String url = "/qora/labels/search";
        RequestParams params = getRequestParams();
        params.put("keyword", search);
        params.put("pageSize", "20");
        LabelListResponse baseResponse = new LabelListResponse();
        baseResponse = (LabelListResponse) getBaseResponse(url, params, baseResponse);
        return baseResponse;
    }

    /**
     * 我的回复
     */
    public BaseResponse getMyReplyList(String typeId, int pageIndex, int pageSize) {
        String url = "/qora/reply/my/list";
        RequestParams params = getRequestParams();
        // types and status are both fixed at "1" for this list.
        params.put("types", "1");
        params.put("status", "1");
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        MyReplyListResponse baseResponse = new MyReplyListResponse();
        baseResponse = (MyReplyListResponse) getBaseResponse(url, params, baseResponse);
        return baseResponse;
    }

    /**
     * 将问题设置为必读
     */
    public BaseResponse recommendMustRed(String questionId) {
        // Goes through getBaseResponse with a SetMustReadResponse prototype. The three-argument
        // overload below also sends department and goods ids.
        String url = "/qora/question/read/set";
        RequestParams params = getRequestParams();
        params.put("questionId", questionId);
        SetMustReadResponse baseResponse = new SetMustReadResponse();
        baseResponse = (SetMustReadResponse) getBaseResponse(url, params, baseResponse);
        return baseResponse;
    }

    /**
     * The shared request path. It puts the session into the caller's params as access-token,
     * resolves the path, signs the params and posts. The passed response object is used only for
     * its runtime class, and the result is a new instance parsed from the body. An empty body, or
     * any exception from posting or parsing, yields a new plain BaseResponse instead, so no
     * exception leaves this method.
     */
    public BaseResponse getBaseResponse(String url, RequestParams params,
                                        BaseResponse baseResponse) {
        params.put("access-token",
                UserInfo.getInstance(mContext).getSesstion());
        // Paths are resolved here, so callers pass bare paths such as "/qora/question/list" or
        // "/integral/pay/transferOfDrugorg".
        url =getQAURL(url);
        BaseResponse bResponse = new BaseResponse();
        try {
            String result = httpManager.post(mContext, url, getSignParams(params));
            if (!TextUtils.isEmpty(result)) {
                bResponse = (BaseResponse) jsonToBean(result, baseResponse.getClass());
            }
        }catch (Exception e){
            bResponse = new BaseResponse();
        }
        return bResponse;
    }

    /*
     * 将问题设置为必读(选择科室)
     */
    public BaseResponse recommendMustRed(String questionId, String deptIds,String goodsIds) {
        // Resolves the URL and posts directly instead of calling getBaseResponse, so this method
        // adds no access-token itself. A failure yields an empty SetMustReadResponse, not a plain
        // BaseResponse.
        String url = getQAURL("/qora/question/read/set");
        // A null or empty deptIds or goodsIds is normalised to "", so both keys are always sent.
        if(deptIds==null||TextUtils.isEmpty(deptIds)){
            deptIds = "";
        }
        if(goodsIds==null||TextUtils.isEmpty(goodsIds)){
            goodsIds = "";
        }
        RequestParams params = getRequestParams();
        params.put("questionId", questionId);
        params.put("deptIds", deptIds);
        params.put("goodsIds", goodsIds);
        SetMustReadResponse baseResponse = new SetMustReadResponse();
        try {
            String result = httpManager.post(mContext, url, getSignParams(params));
            if (!TextUtils.isEmpty(result)) {
                baseResponse = jsonToBean(result,
                        SetMustReadResponse.class);
            }
        }catch (Exception e){
            baseResponse = new SetMustReadResponse();
        }
        return baseResponse;
    }
}
