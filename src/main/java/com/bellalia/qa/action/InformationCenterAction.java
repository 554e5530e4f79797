/*
 * Wraps the server's material, reply, reward and integral endpoints as blocking calls that each
 * return a parsed model object. Nearly every method follows one path: it resolves an endpoint with
 * Constants.getURL and fills a fresh RequestParams with its arguments plus an access_token read
 * from SharedPreferenceUtil. It then posts the params through the inherited httpManager with the
 * stored Context, and turns a non-empty body into the named model class with jsonToBean, returning
 * null when the body is empty. getQuestionDetail takes a second route through getBaseResponse,
 * which resolves a bare path with getQAURL, passes the params through getSignParams and wraps any
 * failure in HttpException. The methods share no state beyond the Context, so they can be called
 * in any order.
 */
package com.bellalia.qa.action;

import android.content.Context;
import android.text.TextUtils;

import com.bellalia.common.http.BaseAction;
import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.http.RequestParams;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.qa.Constants;
import com.bellalia.qa.model.CommentListResult;
import com.bellalia.qa.model.DeleteReplyResult;
import com.bellalia.qa.model.DoLikeResponse;
import com.bellalia.qa.model.GetBalanceResponse;
import com.bellalia.qa.model.GetConfigPointResponse;
import com.bellalia.qa.model.GetMsgReplyResult;
import com.bellalia.qa.model.GetMyReplyResult;
import com.bellalia.qa.model.GetPointDetailResponse;
import com.bellalia.qa.model.GetPointResult;
import com.bellalia.qa.model.GetRewardListResponse;
import com.bellalia.qa.model.HomeInformationListResult;
import com.bellalia.qa.model.HomeInformationResult;
import com.bellalia.qa.model.HomeLabelResult;
import com.bellalia.qa.model.MaterialDetailResult;
import com.bellalia.qa.model.MyPointInfoListResult;
import com.bellalia.qa.model.MyPointResponse;
import com.bellalia.qa.model.PointRankListResponse;
import com.bellalia.qa.model.QuestionDetailResponse;
import com.bellalia.qa.model.ReplyDetailResult;
import com.bellalia.qa.model.ReplyListResult;
import com.bellalia.qa.model.ReplyMaterialResult;
import com.bellalia.qa.model.ReplyResult;
import com.bellalia.qa.model.ReplyUserResult;
import com.bellalia.qa.model.RewardReplyResponse;

/**
 * 资讯中心
 * 我的积分
 */
public class InformationCenterAction extends BaseAction{
	/**
	 * Kept alongside the copy handed to super because every method needs it twice: once for
	 * httpManager.post and once to read the token through SharedPreferenceUtil.
	 */
	private Context mContext;
	
	/**
	 * Only stores the context; no request is made until one of the methods is called.
	 */
	public InformationCenterAction(Context context) {
		super(context);
		mContext = context;
	}
	
	/**
	 * 获取积分明细
	 * @param companyId
	 * @param userId
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 * @throws HttpException
	 */
	public MyPointInfoListResult getMyPointInfoListResult(String companyId,String userId,int pageIndex,int pageSize) throws HttpException {
		// Paged call: the ints are turned into decimal strings, so pageIndex 3 with pageSize 20
		// goes out as "3" and "20". Neither value is range-checked here.
		String url = Constants.getURL("/integral/records/getUserRecords");
		RequestParams params = new RequestParams();
		params.put("companyId", companyId);
		params.put("userId",userId);
		// The token is read on every call rather than cached at construction, so a token saved
		// after this object was built is still picked up. If nothing is stored under
		// "context_token", the default given here is what gets sent.
		params.put("access_token", SharedPreferenceUtil.getString(mContext, "context_token", ""));
		params.put("pageIndex",pageIndex + "");
		params.put("pageSize", pageSize + "");
		MyPointInfoListResult pointList = null;
		// Nothing here catches exceptions, so whatever post or jsonToBean throws reaches the
		// caller unchanged. getBaseResponse behaves differently: it wraps every failure in a new
		// HttpException.
		String result = httpManager.post(mContext, url, params);
		// TextUtils.isEmpty is true for both null and "", so either kind of body leaves pointList
		// null. Callers must null-check before reading the result.
		if (!TextUtils.isEmpty(result)) {
			pointList = jsonToBean(result, MyPointInfoListResult.class);
		}
		return pointList;
	}
	
	/**
	 * 获取用户积分
	 * @param companyId
	 * @param userId
	 * @return
	 * @throws HttpException
	 */
	public MyPointResponse getUserPointResult(String companyId,String userId) throws HttpException {
		// Same shape as the records call but without paging. An empty body again gives null.
		String url = Constants.getURL("/integral/user/getBalance");
		RequestParams params = new RequestParams();
		params.put("companyId", companyId);
		params.put("userId",userId);
		params.put("access_token", SharedPreferenceUtil.getString(mContext, "context_token", ""));
		MyPointResponse point = null;
		String result = httpManager.post(mContext, url, params);
		if (!TextUtils.isEmpty(result)) {
			point = jsonToBean(result, MyPointResponse.class);
		}
		return point;
	}
	
	/**
	 * 获取积分排行榜
	 * @param companyId
	 * @param userId
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 * @throws HttpException
	 */
	public PointRankListResponse getUserPointRankListResult(String companyId,String userId,int pageIndex,int pageSize) throws HttpException {
		// Same paged pattern as getMyPointInfoListResult; pageIndex 1 with pageSize 10 is sent as
		// "1" and "10", with userId and companyId alongside.
		String url = Constants.getURL("/integral/user/rank");
		RequestParams params = new RequestParams();
		params.put("companyId", companyId);
		params.put("userId",userId);
		params.put("access_token", SharedPreferenceUtil.getString(mContext, "context_token", ""));
		params.put("pageIndex", pageIndex + "");
		params.put("pageSize", pageSize + "");
		PointRankListResponse pointList = null;
		String result = httpManager.post(mContext, url, params);
		if (!TextUtils.isEmpty(result)) {
			pointList = jsonToBean(result, PointRankListResponse.class);
		}
		return pointList;
	}
	
	/**
	 * 根据资讯类别获取资讯列表
	 * @param labelId
	 * @param pageIndex
	 * @return
	 * @throws HttpException
	 */
	public HomeInformationListResult getInformationList(String labelId,int pageIndex) throws HttpException {
		// Unlike the integral lists, no pageSize is sent here, only the label id, the page index
		// and the token.
		String url = Constants.getURL("/material/material/getMaterialList");
		RequestParams params = new RequestParams();
		params.put("labelId", labelId);
		params.put("pageIndex", pageIndex + "");
		params.put("access_token", SharedPreferenceUtil.getString(mContext, "context_token", ""));
		HomeInformationListResult informationList = null;
		String result = httpManager.post(mContext, url, params);
		if (!TextUtils.isEmpty(result)) {          
			informationList = jsonToBean(result, HomeInformationListResult.class);
		}
		return informationList;
	}
	
	/**
	 * 获取资讯分类
	 * @return
	 * @throws HttpException
	 */
	public HomeLabelResult getMobileLabel() throws HttpException {
		// The token is the only parameter, so the call needs nothing from the caller.
		String url = Constants.getURL("/material/label/getMobileLabel");
		RequestParams params = new RequestParams();
		params.put("access_token", SharedPreferenceUtil.getString(mContext, "context_token", ""));
		HomeLabelResult homeLabelResult = null;
		String result = httpManager.post(mContext, url, params);
		if (!TextUtils.isEmpty(result)) {          
			homeLabelResult = jsonToBean(result, HomeLabelResult.class);
		}
		return homeLabelResult;
	}
	
	/**
	 * 获取问答详情
	 * @param id
	 * @return
	 * @throws HttpException
	 */
	public QuestionDetailResponse getQuestionDetail(String id) throws HttpException {
		// Kept as a bare path instead of going through Constants.getURL, because getBaseResponse
		// resolves it with getQAURL. Passing an already-built URL would hand getQAURL a full URL
		// instead of a path.
		String url = "/qora/question/detail";
		// Starts from the inherited getRequestParams() rather than a new RequestParams. Unlike the
		// other methods, no access_token is put into the params here.
		RequestParams params = getRequestParams();
		params.put("id", id);
		// The new QuestionDetailResponse is only used for its runtime class, which getBaseResponse
		// reads to choose the parse target.
		return (QuestionDetailResponse) getBaseResponse(url,params,new QuestionDetailResponse());
	}
	
	/**
	 * 获取资讯详情
	 * @param materialId
	 * @return
	 * @throws HttpException
	 */
	public MaterialDetailResult getMaterialMobileDetail(String materialId) throws HttpException {
		String url = Constants.getURL("/material/material/getMaterialMobileDetail");
		RequestParams params = new RequestParams();
		params.put("id", materialId);
		params.put("access_token", SharedPreferenceUtil.getString(mContext, "context_token", ""));
		MaterialDetailResult materialDetailResult = null;
		String result = httpManager.post(mContext, url, params);
		if (!TextUtils.isEmpty(result)) {          
			materialDetailResult = jsonToBean(result, MaterialDetailResult.class);
		}
		return materialDetailResult;
	}
	
	/**
	 * 基本获取URL请求信息
	 * @param url
	 * @param params
	 * @param cls
	 * @return
	 */
	public BaseResponse getBaseResponse(String url, RequestParams params,
			BaseResponse cls) throws HttpException {
		// Resolving the path here is why callers of getBaseResponse pass relative paths such as
		// "/qora/question/detail".
		url = getQAURL(url);
		// Starts from an empty BaseResponse rather than null, so callers of getBaseResponse never
		// get null. When the body is empty, this empty object is what comes back; a failed post or
		// parse reaches the caller as an HttpException.
		BaseResponse result = new BaseResponse();
		try {
			// The caller's params are handed to getSignParams, and whatever that returns is what
			// gets posted.
			String data = httpManager.post(mContext, url, getSignParams(params));
			if(!TextUtils.isEmpty(data)){
				// cls.getClass() makes the runtime class of the passed instance the parse target,
				// so passing a subclass instance parses into that subclass. The instance's own
				// field values are never read.
				result = jsonToBean(data, cls.getClass());
			}
		} catch (Exception e) {
			// Catches every Exception, including runtime errors from jsonToBean. An HttpException
			// thrown by post is wrapped again inside a new HttpException, so callers may need
			// getCause to reach the first one.
			throw new HttpException(e);
		}
		return result;
	}
	
	/**
	 * 获取企业公告内容
	 * @param materialId
	 * @return
	 * @throws HttpException
	 */
	public MaterialDetailResult getPubDetail(String materialId) throws HttpException {
		// A notice is parsed with the same MaterialDetailResult model used by
		// getMaterialMobileDetail, though it comes from a different endpoint.
		String url = Constants.getURL("/drugorg/notice/get");
		RequestParams params = new RequestParams();
		params.put("id", materialId);
		params.put("access_token", SharedPreferenceUtil.getString(mContext, "context_token", ""));
		MaterialDetailResult detailResult = null;
				String result = httpManager.post(mContext, url, params);
		if (!TextUtils.isEmpty(result)) {          
			detailResult = jsonToBean(result, MaterialDetailResult.class);
		}
		return detailResult;
	}
	
	/**
	 * 获取资讯详情
	 * @param materialId
	 * @return
	 * @throws HttpException
	 */
	public HomeInformationResult getMaterialDetail(String materialId) throws HttpException {
		// Differs from getMaterialMobileDetail only in endpoint and in parsing into
		// HomeInformationResult. The materialId goes out under the key "id" in both.
		String url = Constants.getURL("/material/material/getOneMaterialDetail");
		RequestParams params = new RequestParams();
		params.put("id", materialId);
		params.put("access_token", SharedPreferenceUtil.getString(mContext, "context_token", ""));
		HomeInformationResult detailResult = null;
		String result = httpManager.post(mContext, url, params);
		if (!TextUtils.isEmpty(result)) {          
			detailResult = jsonToBean(result, HomeInformationResult.class);
		}
		return detailResult;
	}
	
	/**
	 * 获取资讯评论列表
	 * @param materialId
	 * @param pagerIndex
	 * @return
	 * @throws HttpException
	 */
	public ReplyListResult getReplyList(String materialId,int pagerIndex) throws HttpException {
		// The pagerIndex argument is sent under the key "pageIndex", the same key the other paged
		// calls use.
		String url = Constants.getURL("/material/reply/getReplyList");
		RequestParams params = new RequestParams();
		params.put("materialId", materialId);
		params.put("pageIndex", pagerIndex + "");
		params.put("access_token", SharedPreferenceUtil.getString(mContext, "context_token", ""));
		ReplyListResult replyListResult = null;
				String result = httpManager.post(mContext, url, params);
		if (!TextUtils.isEmpty(result)) {          
			replyListResult = jsonToBean(result, ReplyListResult.class);
		}
		return replyListResult;
	}
	
	/**
	 * 获取资讯评论详情列表
	 * @param id
	 * @return
	 * @throws HttpException
	 */
	public ReplyResult getReplyItem(String id) throws HttpException {
		// The id argument is sent under the key "replyId", not "id".
		String url = Constants.getURL("/material/reply/getReplyCommentList");
		RequestParams params = new RequestParams();
		params.put("replyId", id);
		params.put("access_token", SharedPreferenceUtil.getString(mContext, "context_token", ""));
		ReplyResult replyResult = null;
				String result = httpManager.post(mContext, url, params);
		if (!TextUtils.isEmpty(result)) {          
			replyResult = jsonToBean(result, ReplyResult.class);
		}
		return replyResult;
	}
	
	/**
	 * 提交评论
	 * @param content
	 * @param materialId
	 * @param replyId
	 * @param toType
	 * @param toUserId
	 * @param toReplyId
	 * @return
	 * @throws HttpException
	 */
	public ReplyUserResult replyUser(String content,String materialId,String replyId,String toType,String toUserId,String toReplyId) throws HttpException {
		// All six strings are forwarded as given. None is checked here, so how a null value is
		// sent depends on RequestParams.put.
		String url = Constants.getURL("/material/reply/replyUser");
		RequestParams params = new RequestParams();
		params.put("content", content);
		params.put("materialId", materialId);
		params.put("replyId", replyId);
		params.put("toType", toType);
		params.put("toUserId", toUserId);
		params.put("toReplyId", toReplyId);
		params.put("access_token", SharedPreferenceUtil.getString(mContext, "context_token", ""));
		ReplyUserResult replyUserResult = null;
				String result = httpManager.post(mContext, url, params);
		if (!TextUtils.isEmpty(result)) {          
			replyUserResult = jsonToBean(result, ReplyUserResult.class);
		}
		return replyUserResult;
	}
	
	/**
	 * 评论资讯
	 * @param content
	 * @param picUrls
	 * @param materialId
	 * @return
	 * @throws HttpException
	 */
	public ReplyMaterialResult replyMaterial(String content, String picUrls, String materialId) throws HttpException {
		// picUrls travels as one string field, so any joining of several picture URLs has to
		// happen before this call.
		String url = Constants.getURL("/material/reply/replyMaterial");
		RequestParams params = new RequestParams();
		params.put("content", content);
		params.put("materialId", materialId);
		params.put("picUrls", picUrls);
		params.put("access_token", SharedPreferenceUtil.getString(mContext, "context_token", ""));
		ReplyMaterialResult replyResult = null;
		String result = httpManager.post(mContext, url, params);
		if (!TextUtils.isEmpty(result)) {          
			replyResult = jsonToBean(result, ReplyMaterialResult.class);
		}
		return replyResult;
				
	}
	
	/**
	 * 获取积分
	 * @param materialId
	 * @param id
	 * @return
	 * @throws HttpException
	 */
	public GetPointResult getMaterialIntegral(String materialId,String id) throws HttpException {
		// Shares the integral endpoint family and the GetPointResult model with getSurveyIntegral.
		// This version sends no answerId.
		String url = Constants.getURL("/material/integral/getMaterialIntegral");
		RequestParams params = new RequestParams();
		params.put("materialId", materialId);
		params.put("id", id);
		params.put("access_token", SharedPreferenceUtil.getString(mContext, "context_token", ""));
		GetPointResult pointResult = null;
				String result = httpManager.post(mContext, url, params);
		if (!TextUtils.isEmpty(result)) {          
			pointResult = jsonToBean(result, GetPointResult.class);
		}
		return pointResult;
	}
	
	/**
	 * 获取我的资讯内容
	 * @param pageIndex
	 * @return
	 * @throws HttpException
	 */
	public HomeInformationListResult getMyMaterialList(int pageIndex) throws HttpException {
		// No user id is passed, only the page index and the token, and no pageSize.
		String url = Constants.getURL("/material/material/getMyMaterialList");
		RequestParams params = new RequestParams();
		params.put("pageIndex", pageIndex + "");
		params.put("access_token", SharedPreferenceUtil.getString(mContext, "context_token", ""));
		HomeInformationListResult informationListResult = null;
				String result = httpManager.post(mContext, url, params);
		if (!TextUtils.isEmpty(result)) {          
			informationListResult = jsonToBean(result, HomeInformationListResult.class);
		}
		return informationListResult;
	}
	
	/**
	 * 获取我的评论
	 * @param pageIndex
	 * @return
	 * @throws HttpException
	 */
	public GetMyReplyResult getMyReply(int pageIndex) throws HttpException {
		// Same shape as getMyMaterialList: the page index and token are the only inputs.
		String url = Constants.getURL("/material/reply/getMyReply");
		RequestParams params = new RequestParams();
		params.put("pageIndex", pageIndex + "");
		params.put("access_token", SharedPreferenceUtil.getString(mContext, "context_token", ""));
		GetMyReplyResult getMyReplyResult = null;
				String result = httpManager.post(mContext, url, params);
		if (!TextUtils.isEmpty(result)) {          
			getMyReplyResult = jsonToBean(result, GetMyReplyResult.class);
		}
		return getMyReplyResult;
	}
	
	/**
	 * 删除我的评论
	 * @param id
	 * @return
	 * @throws HttpException
	 */
	public DeleteReplyResult deleteReply(String id) throws HttpException {
		// An empty body gives null here as well, so the caller gets no parsed result to inspect
		// for that case.
		String url = Constants.getURL("/material/reply/delete");
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("access_token", SharedPreferenceUtil.getString(mContext, "context_token", ""));
		DeleteReplyResult getDeleteResult = null;
				String result = httpManager.post(mContext, url, params);
		if (!TextUtils.isEmpty(result)) {          
			getDeleteResult = jsonToBean(result, DeleteReplyResult.class);
		}
		return getDeleteResult;
	}
	
	/**
	 * 获取问卷积分
	 * @param materialId
	 * @param id
	 * @param answerId
	 * @return
	 * @throws HttpException
	 */
	public GetPointResult getSurveyIntegral(String materialId,String id,String answerId) throws HttpException {
		// Identical to getMaterialIntegral except for the extra answerId field and the endpoint.
		String url = Constants.getURL("/material/integral/getSurveyIntegral");
		RequestParams params = new RequestParams();
		params.put("materialId", materialId);
		params.put("id", id);
		params.put("answerId", answerId);
		params.put("access_token", SharedPreferenceUtil.getString(mContext, "context_token", ""));
		GetPointResult pointResult = null;
				String result = httpManager.post(mContext, url, params);
		if (!TextUtils.isEmpty(result)) {          
			pointResult = jsonToBean(result, GetPointResult.class);
		}
		return pointResult;
	}
	
	/**
	 *获取评论详情
	 * @param replyId
	 * @return
	 * @throws HttpException
	 */
	public ReplyDetailResult getReplyDetail(String replyId) throws HttpException {
		// The reply id is sent under "replyId". The parsed detail is null when the body is empty.
		String url = Constants.getURL("/material/reply/getReplyDetail");
		RequestParams params = new RequestParams();
		params.put("replyId", replyId);
		params.put("access_token", SharedPreferenceUtil.getString(mContext, "context_token", ""));
		ReplyDetailResult detailResult = null;
				String result = httpManager.post(mContext, url, params);
		if (!TextUtils.isEmpty(result)) {          
			detailResult = jsonToBean(result, ReplyDetailResult.class);
		}
		return detailResult;
	}
	
	/**
	 * 获取评论列表
	 * @param replyId
	 * @param pageIndex
	 * @return
	 * @throws HttpException
	 */
	public CommentListResult getCommentList(String replyId,int pageIndex) throws HttpException {
		// Paged by pageIndex only, with no pageSize, like the other material reply lists.
		String url = Constants.getURL("/material/reply/getCommentList");
		RequestParams params = new RequestParams();
		params.put("replyId", replyId);
		params.put("pageIndex", pageIndex + "");
		params.put("access_token", SharedPreferenceUtil.getString(mContext, "context_token", ""));
		CommentListResult commentListResult = null;
				String result = httpManager.post(mContext, url, params);
		if (!TextUtils.isEmpty(result)) {          
			commentListResult = jsonToBean(result, CommentListResult.class);
		}
		return commentListResult;
	}
	
	/**
	 * 获取消息列表
	 * @return
	 * @throws HttpException
	 */
	public GetMsgReplyResult getMsgReply() throws HttpException {
		// The token is the only parameter sent.
		String url = Constants.getURL("/material/reply/getMsgReply");
		RequestParams params = new RequestParams();
		params.put("access_token", SharedPreferenceUtil.getString(mContext, "context_token", ""));
		GetMsgReplyResult listResult = null;
				String result = httpManager.post(mContext, url, params);
		if (!TextUtils.isEmpty(result)) {          
			listResult = jsonToBean(result, GetMsgReplyResult.class);
		}
		return listResult;
	}
	
	/**
	 * Reads one integral record by id from the same "/integral/records" family as
	 * getMyPointInfoListResult. It follows the usual pattern: the token and id are posted, and a
	 * non-empty body is parsed into GetPointDetailResponse, otherwise null is returned.
	 */
	public GetPointDetailResponse getPointDetail(String id) throws HttpException {
		String url = Constants.getURL("/integral/records/detail");
		RequestParams params = new RequestParams();
		params.put("access_token", SharedPreferenceUtil.getString(mContext, "context_token", ""));
		params.put("id",id);
		GetPointDetailResponse response = null;
		String result = httpManager.post(mContext, url, params);
		if (!TextUtils.isEmpty(result)) {          
			response = jsonToBean(result, GetPointDetailResponse.class);
		}
		return response;
	}
	
	/**
	 *点赞或取消点赞
	 * @param id
	 * @param type
	 * @return
	 * @throws HttpException
	 */
	public DoLikeResponse doLike(String id,String type) throws HttpException {
		// type is forwarded unchanged and is not checked here, so the caller decides which action
		// the request asks for.
		String url = Constants.getURL("/material/like/like");
		RequestParams params = new RequestParams();
		params.put("access_token", SharedPreferenceUtil.getString(mContext, "context_token", ""));
		params.put("id", id);
		params.put("type",type);
		DoLikeResponse detailResult = null;
		String result = httpManager.post(mContext, url, params);
		if (!TextUtils.isEmpty(result)) {          
			detailResult = jsonToBean(result, DoLikeResponse.class);
		}
		return detailResult;
	}
	
	/**
	 * 获取悬赏金额配置
	 * @return
	 * @throws HttpException
	 */
	public GetConfigPointResponse getConfigPoint() throws HttpException {
		// Only the token is sent. A null return means the body was empty.
		String url = Constants.getURL("/material/config/points");
		RequestParams params = new RequestParams();
		params.put("access_token", SharedPreferenceUtil.getString(mContext, "context_token", ""));
		GetConfigPointResponse getConfigPointResponse = null;
				String result = httpManager.post(mContext, url, params);
		if (!TextUtils.isEmpty(result)) {          
			getConfigPointResponse = jsonToBean(result, GetConfigPointResponse.class);
		}
		return getConfigPointResponse;
	}
	
	/**
	 * 悬赏评论
	 * @param bussinessId
	 * @param count
	 * @param type
	 * @return
	 * @throws HttpException
	 */
	public RewardReplyResponse rewardReply(String bussinessId,String count,String type) throws HttpException {
		// count is passed as a String and is not parsed or range-checked before posting. The key
		// is spelled "bussinessId" here.
		String url = Constants.getURL("/material/reward/reward");
		RequestParams params = new RequestParams();
		params.put("access_token", SharedPreferenceUtil.getString(mContext, "context_token", ""));
		params.put("bussinessId", bussinessId);
		params.put("count", count);
		params.put("type", type);
		RewardReplyResponse rewardReplyResponse = null;
				String result = httpManager.post(mContext, url, params);
		if (!TextUtils.isEmpty(result)) {          
			rewardReplyResponse = jsonToBean(result, RewardReplyResponse.class);
		}
		return rewardReplyResponse;
	}
	
	/**
	 * 获取余额
	 * @return
	 * @throws HttpException
	 */
	public GetBalanceResponse getBalance() throws HttpException {
		// Same token-only pattern as getConfigPoint, parsed into GetBalanceResponse.
		String url = Constants.getURL("/material/drug/getBalance");
		RequestParams params = new RequestParams();
		params.put("access_token", SharedPreferenceUtil.getString(mContext, "context_token", ""));
		GetBalanceResponse getBalanceResponse = null;
				String result = httpManager.post(mContext, url, params);
		if (!TextUtils.isEmpty(result)) {          
			getBalanceResponse = jsonToBean(result, GetBalanceResponse.class);
		}
		return getBalanceResponse;
	}
	
	/**
	 * 根据资讯id获取悬赏列表
	 * @param businessId
	 * @param type
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 * @throws HttpException
	 */
	public GetRewardListResponse getMaterialRewardList(String businessId,String type,int pageIndex,int pageSize) throws HttpException {
		// Paged like the rank list: pageIndex 2 with pageSize 15 becomes "2" and "15". This call
		// sends the key "businessId", while rewardReply sends "bussinessId", so the two parameter
		// keys cannot be shared.
		String url = Constants.getURL("/material/reward/getMaterialRewardList");
		RequestParams params = new RequestParams();
		params.put("access_token", SharedPreferenceUtil.getString(mContext, "context_token", ""));
		params.put("businessId",businessId);
		params.put("type",type);
		params.put("pageIndex",pageIndex + "");
		params.put("pageSize",pageSize +"");
		GetRewardListResponse getPointRankResponse = null;
				String result = httpManager.post(mContext, url, params);
		if (!TextUtils.isEmpty(result)) {          
			getPointRankResponse = jsonToBean(result, GetRewardListResponse.class);
		}
		return getPointRankResponse;
	}
}
