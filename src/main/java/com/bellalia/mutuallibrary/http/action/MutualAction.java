/*
 * Wraps the server endpoints for questions, columns, replies, rewards, labels and circles. Most
 * methods build a URL with getCommonURL, fill a fresh RequestParams, sign it with getSignParams,
 * send it through the inherited httpManager, and turn non-empty JSON text into a response object
 * with jsonToBean; an empty reply gives null. Several list methods add a CacheManager layer: a
 * successful reply overwrites the entry under a string key, and the entry is read back when
 * offline or when the request throws. getPathList sends JSON through its own OkHttp client.
 * getGroupList and joinStatus send the access token as a header instead of signing parameters.
 */
package com.bellalia.mutuallibrary.http.action;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.Cts;
import com.bellalia.common.http.BaseAction;
import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.http.RequestParams;
import com.bellalia.common.toolbox.CommonUiTools;
import com.bellalia.common.utils.CacheManager;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.mutuallibrary.model.AnswerResponse;
import com.bellalia.mutuallibrary.model.BalanceResponse;
import com.bellalia.mutuallibrary.model.CircleDoctorListResponse;
import com.bellalia.mutuallibrary.model.ColumnsResponse;
import com.bellalia.mutuallibrary.model.CommentListResponse;
import com.bellalia.mutuallibrary.model.CommonResponse;
import com.bellalia.mutuallibrary.model.ConfigPointsResponse;
import com.bellalia.mutuallibrary.model.CountResponse;
import com.bellalia.mutuallibrary.model.DepartmentResponse;
import com.bellalia.mutuallibrary.model.DoThingResponse;
import com.bellalia.mutuallibrary.model.FollowedResponse;
import com.bellalia.mutuallibrary.model.GroupsData;
import com.bellalia.mutuallibrary.model.GroupsMoreResponse;
import com.bellalia.mutuallibrary.model.LabelFollowResponse;
import com.bellalia.mutuallibrary.model.LikeResponse;
import com.bellalia.mutuallibrary.model.MemberCircleStatusResponse;
import com.bellalia.mutuallibrary.model.MemberListResponse;
import com.bellalia.mutuallibrary.model.PathListResponse;
import com.bellalia.mutuallibrary.model.QASearchResultResponse;
import com.bellalia.mutuallibrary.model.QuestionDetailResponse;
import com.bellalia.mutuallibrary.model.QuestionListResponse;
import com.bellalia.mutuallibrary.model.ReplyListResponse;
import com.bellalia.mutuallibrary.model.SearchMoreDepartmentResponse;
import com.bellalia.mutuallibrary.model.SearchMorePeopleResponse;
import com.bellalia.mutuallibrary.model.SearchMoreQuestionResponse;
import com.bellalia.mutuallibrary.model.TopicResponse;
import com.bellalia.mutuallibrary.model.UserGroupResponse;
import com.bellalia.mutuallibrary.model.UserListResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * The shared steps (URL building, parameter creation, signing, parsing) and httpManager all come
 * from BaseAction. Each endpoint method is independent of the others, and the only instance state
 * kept here is mContext.
 */
public class MutualAction extends BaseAction {
	/**
	 * The Context passed to every httpManager call and to isNetworkConnected, so it must not be
	 * null when any request or connectivity check runs.
	 */
	private Context mContext;

	public MutualAction(Context context) {
		super(context);
		this.mContext = context;
	}

	/**
	 * Behaves like the one-argument constructor except that UA is handed on to BaseAction; nothing
	 * in this class reads it.
	 */
	public MutualAction(Context context, String UA) {
		super(context, UA);
		this.mContext = context;
	}
	

	/**
	 * 专栏列表
	 */
	public ColumnsResponse getColumnsList() throws HttpException {
		// This is the baseline request shape. The method has no catch, so any exception from
		// httpManager.post or jsonToBean reaches the caller, while an empty reply makes it return
		// null without parsing.
		String url = getCommonURL("faq/columns/list");
		RequestParams params = getRequestParams();
		ColumnsResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, ColumnsResponse.class);
		}
		return response;
	}
	
	/**
	 * 获取关注的专栏列表
	 */
	public FollowedResponse getFollowed() throws HttpException {
		// Only the base parameters from getRequestParams are sent; no argument here picks whose
		// followed columns come back.
		String url = getCommonURL("faq/columns/user/followed");
		RequestParams params = getRequestParams();
		FollowedResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, FollowedResponse.class);
		}
		return response;
	}
	
	/**
	 * 专栏列表(个人专栏)
	 */
	public ColumnsResponse getColumnsUserList() throws HttpException {
		// Tries the network first and falls back to the cache. The key ends with the current user
		// id from JumpHelper.method, so each user's columns are cached separately; the guest
		// method below uses one fixed key instead.
		String url = getCommonURL("faq/columns/userColumns");
		RequestParams params = getRequestParams();
		ColumnsResponse response = null;
		String key = "UserColumn" + JumpHelper.method.getUserId();
		// Connectivity picks the path. With a network the server is tried first; without one no
		// request is made and the cache is the only source.
		if (isNetworkConnected(mContext)) {
			try {
				String result = httpManager.post(mContext, url,
						getSignParams(params));
				if (!TextUtils.isEmpty(result)) {
					response = jsonToBean(result, ColumnsResponse.class);
					// Only a parsed, successful reply replaces the entry. An unsuccessful reply is
					// still returned to the caller but leaves the older cached copy untouched for
					// later offline use.
					if ((response != null) && response.isSuccess()) {
						CacheManager.clearCache(key);
						CacheManager.writeObject(response, key);
					}
				}
			} catch (Exception e) {
				// Runs when posting, parsing or caching throws. If parsing had already produced a
				// response and only the cache write failed, that response is kept and the cache is
				// not consulted.
				if (response == null) {
					// The cast assumes the entry under this key was stored as a ColumnsResponse.
					// Whatever readObject gives back is returned, including its result for a
					// missing key.
					response = (ColumnsResponse) CacheManager.readObject(key);
					if ((response != null) && response.isSuccess()) {
					}
				}
			}
		} else {
			// Offline: the cached entry is returned as read, and no network call is attempted.
			response = (ColumnsResponse) CacheManager.readObject(key);
			if ((response != null) && response.isSuccess()
					&& response.getData() != null) {
			}
		}
		return response;
	}
	
	/**
	 * 专栏列表(游客专栏)
	 */
	public ColumnsResponse getColumnsGuestList() throws HttpException {
		// Uses the same network-first, cache-fallback flow as getColumnsUserList, but every caller
		// shares the single key "GuestColumn" whoever is signed in.
		String url = getCommonURL("faq/guest/columns/list");
		RequestParams params = getRequestParams();
		ColumnsResponse response = null;
		String key = "GuestColumn";
		if (isNetworkConnected(mContext)) {
			try {
				String result = httpManager.post(mContext, url,
						getSignParams(params));
				if (!TextUtils.isEmpty(result)) {
					response = jsonToBean(result, ColumnsResponse.class);
					if ((response != null) && response.isSuccess()) {
						CacheManager.clearCache(key);
						CacheManager.writeObject(response, key);
					}
				}
			} catch (Exception e) {
				if (response == null) {
					response = (ColumnsResponse) CacheManager.readObject(key);
					if ((response != null) && response.isSuccess()) {
					}
				}
			}
		} else {
			response = (ColumnsResponse) CacheManager.readObject(key);
			if ((response != null) && response.isSuccess()
					&& response.getData() != null) {
			}
		}
		return response;
	}
	
	/**
	 * 保存个人专栏
	 */
	public BaseResponse updateUserColumn(String id) throws HttpException {
		// Sends one id and returns the parsed BaseResponse. addUserColumn and cancelFollow below
		// have the same shape and differ only in path, so the caller must check the success flag
		// itself.
		String url = getCommonURL("faq/columns/user");
		RequestParams params = getRequestParams();
		params.put("id", id);
		BaseResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, BaseResponse.class);
		}
		return response;
	}
	/**
	 * 取消关注
	 */
	public BaseResponse cancelFollow(String id) throws HttpException {
		String url = getCommonURL("faq/columns/cancelFollow");
		RequestParams params = getRequestParams();
		params.put("id", id);
		BaseResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, BaseResponse.class);
		}
		return response;
	}
	/**
	 * 添加
	 */
	public BaseResponse addUserColumn(String id) throws HttpException {
		String url = getCommonURL("faq/columns/addUserColumn");
		RequestParams params = getRequestParams();
		params.put("id", id);
		BaseResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, BaseResponse.class);
		}
		return response;
	}
	
	/**
	 * 通讯录部门接口
	 */
	public DepartmentResponse getAllData() throws HttpException {
		// The doctor id is not a parameter here; it is always the current user id held by
		// JumpHelper.method at the moment of the call.
		String url = getCommonURL("group/doctor/getAllDataById");
		RequestParams params = getRequestParams();
		params.put("doctorId", JumpHelper.method.getUserId());
		DepartmentResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, DepartmentResponse.class);
		}
		return response;
	}

	/**
	 * 标签列表
	 */
	public TopicResponse getLabelList() throws HttpException {
		// Plain request with base parameters only; the label list comes back as a TopicResponse.
		String url = getCommonURL("faq/labels/list");
		RequestParams params = getRequestParams();
		TopicResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, TopicResponse.class);
		}
		return response;
	}

	/**
	 * [id=专栏id] 专栏话题列表
	 * 
	 * @param columnId
	 * @param pageIndex
	 * @param pageSize
	 */
	public QuestionListResponse getColumnQuestionList(String columnId,
			int pageIndex, int pageSize) throws HttpException {
		// Delegates with a null url, which the four-argument overload replaces with its default
		// list path.
		return getColumnQuestionList(columnId, pageIndex, pageSize, null);
	}

	/**
	 * [id=专栏id] 专栏话题列表
	 * 
	 * @param columnId
	 * @param pageIndex
	 * @param pageSize
	 */
	public QuestionListResponse getColumnQuestionList(String columnId,
			int pageIndex, int pageSize, String url) throws HttpException {
		// TextUtils.isEmpty treats both null and "" as no override. In either case
		// CommonUiTools.getUrlByStatus chooses between the two list paths, and a non-empty url is
		// used exactly as given.
		if (TextUtils.isEmpty(url)) {
			url = getCommonURL(CommonUiTools.getUrlByStatus("faq/question/list",
					"faq/guest/question/list"));
		}
		RequestParams params = getRequestParams();
		params.put("columnId", columnId);
		params.put("pageIndex", pageIndex + "");
		params.put("pageSize", pageSize + "");
		// newVersion is always "true" here, so callers of either overload cannot leave it out.
		params.put("newVersion", "true");
		QuestionListResponse response = null;
		// The key depends only on columnId. Calls for the same column with a different url or
		// pageSize read and write one shared entry; for example columnId "7" always maps to
		// "column_7", and a null columnId maps to "column_null".
		String key = "column_" + columnId;
		if (isNetworkConnected(mContext)) {
			try {
				String result = httpManager.post(mContext, url,
						getSignParams(params));
				if (!TextUtils.isEmpty(result)) {
					response = jsonToBean(result, QuestionListResponse.class);
					// Only page 0 is written to the cache. Offline, or after a failure, the cache
					// is read only for page 0, so later pages do not get the cached page 0 back.
					if ((response != null) && response.isSuccess()
							&& pageIndex == 0) {
						CacheManager.clearCache(key);
						CacheManager.writeObject(response, key);
					}
				}
			} catch (Exception e) {
				if (response == null && pageIndex == 0) {
					response = (QuestionListResponse) CacheManager
							.readObject(key);
					if ((response != null) && response.isSuccess()) {
					}
				}
			}
		} else if (pageIndex == 0) {
			response = (QuestionListResponse) CacheManager.readObject(key);
			if ((response != null) && response.isSuccess()
					&& response.getData() != null) {
			}
		}
		return response;
	}

	/**
	 * Follows the page-0-only cache scheme of getColumnQuestionList, but sends type "3" instead of
	 * a columnId. Its single key "RewardList" means every url passed here shares one cached first
	 * page.
	 */
	public QuestionListResponse getColumnRewardQuestionList(int pageIndex,
			int pageSize, String url) throws HttpException {
		if (TextUtils.isEmpty(url)) {
			url = getCommonURL(CommonUiTools.getUrlByStatus("faq/question/list",
					"faq/guest/question/list"));
		}
		RequestParams params = getRequestParams();
		params.put("type", "3");
		params.put("pageIndex", pageIndex + "");
		params.put("pageSize", pageSize + "");
		QuestionListResponse response = null;
		// The key is fixed, so the last successful page 0 from whichever url was used is what
		// offline callers receive.
		String key = "RewardList";
		if (isNetworkConnected(mContext)) {
			try {
				String result = httpManager.post(mContext, url,
						getSignParams(params));
				if (!TextUtils.isEmpty(result)) {
					response = jsonToBean(result, QuestionListResponse.class);
					if ((response != null) && response.isSuccess()
							&& pageIndex == 0) {
						CacheManager.clearCache(key);
						CacheManager.writeObject(response, key);
					}
				}
			} catch (Exception e) {
				if (response == null && pageIndex == 0) {
					response = (QuestionListResponse) CacheManager
							.readObject(key);
					if ((response != null) && response.isSuccess()) {
					}
				}
			}
		} else if (pageIndex == 0) {
			response = (QuestionListResponse) CacheManager.readObject(key);
			if ((response != null) && response.isSuccess()
					&& response.getData() != null) {
			}
		}
		return response;

	}

	/**
	 * Hot list with the same page-0 caching under the fixed key "hotList". Only paging values are
	 * sent, and its default path pair differs from the list methods above.
	 */
	public QuestionListResponse getColumnHotQuestionList(int pageIndex,
			int pageSize, String url) throws HttpException {
		if (TextUtils.isEmpty(url)) {
			url = getCommonURL(CommonUiTools.getUrlByStatus(
					"faq/question/hot", "faq/guest/question/hot"));
		}
		RequestParams params = getRequestParams();
		params.put("pageIndex", pageIndex + "");
		params.put("pageSize", pageSize + "");
		QuestionListResponse response = null;
		String key = "hotList";
		if (isNetworkConnected(mContext)) {
			try {
				String result = httpManager.post(mContext, url,
						getSignParams(params));
				if (!TextUtils.isEmpty(result)) {
					response = jsonToBean(result, QuestionListResponse.class);
					if ((response != null) && response.isSuccess()
							&& pageIndex == 0) {
						CacheManager.clearCache(key);
						CacheManager.writeObject(response, key);
					}
				}
			} catch (Exception e) {
				if (response == null && pageIndex == 0) {
					response = (QuestionListResponse) CacheManager
							.readObject(key);
					if ((response != null) && response.isSuccess()) {
					}
				}
			}
		} else if (pageIndex == 0) {
			response = (QuestionListResponse) CacheManager.readObject(key);
			if ((response != null) && response.isSuccess()
					&& response.getData() != null) {
			}
		}
		return response;
	}

	/**
	 * 新增话题
	 * 
	 * @param type
	 * @param text
	 * @param pics
	 * @param toUserId
	 * @param price
	 * @param secret
	 * @return
	 * @throws HttpException
	 */
	public BaseResponse submitQuestion(String type, String text, String pics,
			String toUserId, String price, String secret) throws HttpException {
		// All six arguments are forwarded unchanged next to terminal, which is always "2". Nothing
		// is validated here, so empty or null fields reach RequestParams exactly as the caller
		// supplied them.
		String url = getCommonURL("faq/question/submit");
		RequestParams params = getRequestParams();
		params.put("type", type);
		params.put("terminal", "2");
		params.put("text", text);
		params.put("pics", pics);
		params.put("toUserId", toUserId);
		params.put("price", price);
		params.put("secret", secret);
		BaseResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, BaseResponse.class);
		}
		return response;
	}

	/**
	 * 发现列表
	 * 
	 * @return
	 * @throws HttpException
	 */
	public QuestionListResponse getQuestionList(String type, int pageIndex,
			int pageSize) throws HttpException {

		// Same path choice as the list methods above, but there is no caching: every call goes to
		// the network, and an exception from the post reaches the caller.
		String url = getCommonURL(CommonUiTools.getUrlByStatus(
				"faq/question/list", "faq/guest/question/list"));
		RequestParams params = getRequestParams();
		params.put("type", type);
		params.put("pageIndex", pageIndex + "");
		params.put("pageSize", pageSize + "");
		QuestionListResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, QuestionListResponse.class);
		}
		return response;
	}
	
	/**
	 * 发现列表 新加isRefresh参数
	 * 
	 * @return
	 * @throws HttpException
	 */
	public QuestionListResponse getQuestionList(String type, int pageIndex,
			int pageSize,boolean isRefresh) throws HttpException {

		String url = getCommonURL(CommonUiTools.getUrlByStatus(
				"faq/question/list", "faq/guest/question/list"));
		RequestParams params = getRequestParams();
		params.put("type", type);
		params.put("pageIndex", pageIndex + "");
		params.put("pageSize", pageSize + "");
		QuestionListResponse response = null;
		// The key starts with "all" when type is empty and with "reward" otherwise, followed by
		// the hash of params' string form. For example, type "" and type "1" with the same paging
		// land under different prefixes. A null type throws NullPointerException at equals before
		// any request is made.
		String key="";
		if(type.equals(""))
		{
			key = "all" + params.toString().hashCode();
		}
		else{
			key = "reward" + params.toString().hashCode();
		}
		// On refresh, the network is always hit. Otherwise a cached entry
		// is returned at once, but only if it succeeded and holds at least one page item. An entry
		// with empty page data falls through to a fresh request.
		if(!isRefresh){
			// This method never calls isNetworkConnected. Offline, a missed cache lookup still
			// leads to a post, and the catch below supplies any fallback.
			response = (QuestionListResponse) CacheManager.readObject(key);
			if (response != null&&response.isSuccess()&&response.getData()!=null&&response.getData().getPageData().size()>0) {
			return response;
			}
		}
		try {
			// Unlike the three-argument overload, exceptions from this post are caught. So a
			// refresh that fails can return the previous cached list rather than throwing.
			String result = httpManager.post(mContext, url,
					getSignParams(params));
			if (!TextUtils.isEmpty(result)) {
				response = jsonToBean(result, QuestionListResponse.class);
				if ((response != null) && response.isSuccess()) {
					// The old entry is cleared only once a fresh successful result is in hand.
					CacheManager.clearCache(key);
					CacheManager.writeObject(response, key);
				}
			}
		} catch (Exception e) {
			// A failed request, refresh included, falls back to the cached entry. response stays
			// non-null when parsing worked and only the
			// cache write threw, so a fresh result is never swapped for a cached one.
			if (response == null) {
				response = (QuestionListResponse) CacheManager.readObject(key);
				if ((response != null) && response.isSuccess()) {
				}
			}
		}
		return response;
	}

	/**
	 * 回答问题
	 * 
	 * @return
	 * @throws HttpException
	 */
	public BaseResponse replyQuestion(String text, String id, String pics,
			String voiceUrl,String longTime) throws HttpException {
		// text, id, pics, voiceUrl and longTime are passed through untouched; any formatting, such
		// as joining pics, is up to the caller.
		String url = getCommonURL("faq/reply/replyQuestion");
		RequestParams params = getRequestParams();
		params.put("text", text);
		params.put("id", id);
		params.put("pics", pics);
		params.put("voiceUrl", voiceUrl);
		params.put("longTime", longTime);
		BaseResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, BaseResponse.class);
		}
		return response;
	}

	/**
	 * 搜索
	 * 
	 * @param keyword
	 * @return
	 * @throws HttpException
	 */
	public QASearchResultResponse getQASearchResult(String keyword)
			throws HttpException {
		// A single combined search with no paging. The three methods below each page through one
		// kind of result for the same keyword.
		String url = getCommonURL("faq/question/search");
		RequestParams params = getRequestParams();
		params.put("keyword", keyword);
		QASearchResultResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, QASearchResultResponse.class);
		}
		return response;
	}

	/**
	 * 搜索--更多人
	 * 
	 * @param keyword
	 * @return
	 * @throws HttpException
	 */
	public SearchMorePeopleResponse getQASearchMorePeople(String keyword,
			int pageIndex, int pageSize) throws HttpException {
		// Keyword plus paging; the page values go out as decimal strings, so pageIndex 2 and
		// pageSize 20 become "2" and "20".
		String url = getCommonURL("faq/question/moreUser");
		RequestParams params = getRequestParams();
		params.put("keyword", keyword);
		params.put("pageIndex", "" + pageIndex);
		params.put("pageSize", "" + pageSize);
		SearchMorePeopleResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, SearchMorePeopleResponse.class);
		}
		return response;
	}

	/**
	 * 搜索--更多科室
	 * 
	 * @param keyword
	 * @return
	 * @throws HttpException
	 */
	public SearchMoreDepartmentResponse getQASearchMoreDepartment(
			String keyword, int pageIndex, int pageSize) throws HttpException {
		// Same shape as getQASearchMorePeople but on the department path, parsed into
		// SearchMoreDepartmentResponse.
		String url = getCommonURL("faq/question/moreDept");
		RequestParams params = getRequestParams();
		params.put("keyword", keyword);
		params.put("pageIndex", "" + pageIndex);
		params.put("pageSize", "" + pageSize);
		SearchMoreDepartmentResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, SearchMoreDepartmentResponse.class);
		}
		return response;
	}

	/**
	 * 搜索--更多话题
	 * 
	 * @param keyword
	 * @return
	 * @throws HttpException
	 */
	public SearchMoreQuestionResponse getQASearchMoreQuestion(String keyword,
			int pageIndex, int pageSize) throws HttpException {
		// Same shape again, on the question path, parsed into SearchMoreQuestionResponse.
		String url = getCommonURL("faq/question/moreQuestion");
		RequestParams params = getRequestParams();
		params.put("keyword", keyword);
		params.put("pageIndex", "" + pageIndex);
		params.put("pageSize", "" + pageSize);
		SearchMoreQuestionResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, SearchMoreQuestionResponse.class);
		}
		return response;
	}

	/**
	 * 我的发布
	 * 
	 * @return
	 * @throws HttpException
	 */
	public QuestionListResponse getMyPublicList(int type, int pageIndex,
			int pageSize) throws HttpException {
		// The int type is converted to a string before sending; for example type 1, pageIndex 0
		// and pageSize 20 are sent as "1", "0" and "20".
		String url = getCommonURL("faq/question/myPublishs");
		RequestParams params = getRequestParams();
		params.put("type", type + "");
		params.put("pageIndex", pageIndex + "");
		params.put("pageSize", pageSize + "");
		QuestionListResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, QuestionListResponse.class);
		}
		return response;
	}
	
	/**
	 * 路径列表
	 * @return
	 * @throws HttpException
	 */
	public PathListResponse getPathList(int pageIndex,
			int pageSize) throws HttpException, IOException {
		// Built on Cts.API_BASE_CASEDISCUSS_URL rather than getCommonURL, and it bypasses
		// RequestParams and signing altogether.
		String url = Cts.API_BASE_CASEDISCUSS_URL + "disgnosis-path/disgnosis/queryPostList";
		// A new OkHttpClient is made on every call, so no connection pool or other client state
		// carries over between calls.
		OkHttpClient okHttpClient = new OkHttpClient();
		Map<String, String> params = new HashMap<>();
		params.put("selfFlag", "1");
		params.put("status", "-1");
		params.put("pageIndex", pageIndex + "");
		params.put("pageSize", pageSize + "");
		final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
		// The map is serialised to a JSON object with string values, for example
		// {"selfFlag":"1","status":"-1","pageIndex":"2","pageSize":"10"} for page 2 of size 10.
		// HashMap decides the key order.
		RequestBody body = RequestBody.create(mediaType, JSON.toJSONString(params));
		// Authentication uses the access-token header taken from JumpHelper.method.getToken() at
		// call time.
		Request request = new Request.Builder().url(url)
				.addHeader("access-token", JumpHelper.method.getToken())
				.post(body)
				.build();
		Call call = okHttpClient.newCall(request);

		// execute() blocks until the reply arrives and throws IOException on a network failure,
		// which the method declares. On Android the call must be made off the main thread.
		Response response = call.execute();
		// string() reads the whole body into memory. The HTTP status code is not looked at, so
		// whatever body arrives is what gets parsed.
		String result = response.body().string();
		PathListResponse pathListResponse = null;
		if (!TextUtils.isEmpty(result)) {
			pathListResponse = jsonToBean(result, PathListResponse.class);
		}
		return pathListResponse;
	}

	/**
	 * 邀我解答列表
	 * 
	 * @return
	 * @throws HttpException
	 */
	public QuestionListResponse getInvitationAnswerList(int pageIndex,
			int pageSize) throws HttpException {
		// Plain paged request with no extra filters.
		String url = getCommonURL("faq/question/askToMe");
		RequestParams params = getRequestParams();
		params.put("pageIndex", pageIndex + "");
		params.put("pageSize", pageSize + "");
		QuestionListResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, QuestionListResponse.class);
		}
		return response;

	}

	/**
	 * 榜单
	 */
	public QuestionListResponse getExceptionalList(int pageIndex, int pageSize)
			throws HttpException {

		String url = getCommonURL("faq/question/rewarded");
		RequestParams params = getRequestParams();
		params.put("pageIndex", pageIndex + "");
		params.put("pageSize", pageSize + "");
		QuestionListResponse response = null;
		// Sent with httpManager.get instead of post; the signed parameters are passed along, and
		// httpManager.get decides where they go in the request.
		String result = httpManager.get(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, QuestionListResponse.class);
		}
		return response;
	}

	/**
	 * [type=1 我关注的回答 2 我的回答](获取我的关注和我的回答的列表)
	 * 
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 * @throws HttpException
	 */
	public QuestionListResponse getQuestionAnswerList(int type, int pageIndex,
			int pageSize) throws HttpException {
		String url = "";
		// Only 1 and 2 map to a path. Any other type leaves url as the empty string, and that
		// string is what gets posted to.
		switch (type) {
		case 1:
			url = getCommonURL("faq/question/haveSeenAnswers");
			break;
		case 2:
			url = getCommonURL("faq/question/myAnswers");
			break;
		}
		RequestParams params = getRequestParams();
		params.put("pageIndex", pageIndex + "");
		params.put("pageSize", pageSize + "");
		QuestionListResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, QuestionListResponse.class);
		}
		return response;
	}

	/**
	 * 获取积分配置
	 */
	public ConfigPointsResponse getConfigPoints() throws HttpException {
		String url = getCommonURL("faq/config/points");
		RequestParams params = getRequestParams();
		ConfigPointsResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, ConfigPointsResponse.class);
		}
		return response;
	}

	/**
	 * 几间/专栏内回复问题
	 * 
	 * @param id
	 * @param content
	 * @param imgUrls
	 * @param medias
	 * @param url
	 * @return
	 * @throws HttpException
	 */
	public BaseResponse replyTopic(String id, String content, String imgUrls,
			String medias, String url) throws HttpException {
		// A non-empty url replaces the default path. medias is sent under the name supplementJson
		// and pics as one comma-separated string.
		String u = TextUtils.isEmpty(url) ? getCommonURL("faq/reply/replyQuestion") : url;
		RequestParams params = getRequestParams();
		params.put("id", id);// 话题id
		params.put("text", content);// 回答内容
		params.put("pics", imgUrls);// 回答内容带的图片url多个","分开
		params.put("supplementJson", medias);// 补加存储音频，视频，档案，照片json格式
		BaseResponse response = null;
		String result = httpManager.post(mContext, u, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, BaseResponse.class);
		}
		return response;
	}

	/**
	 * 几间/专栏内回复问题
	 * 
	 * @param id
	 * @param content
	 * @param imgUrls
	 * @param medias
	 * @return
	 * @throws HttpException
	 */
	public AnswerResponse answerTopic(String id, String content,
			String imgUrls, String medias, String url)
			throws HttpException {
		// Same default path and fields as replyTopic; the only difference is that the reply is
		// parsed into AnswerResponse, for callers that need its data.
		String u = TextUtils.isEmpty(url) ? getCommonURL("faq/reply/replyQuestion") : url;
		RequestParams params = getRequestParams();
		params.put("id", id);// 话题id
		params.put("text", content);// 回答内容
		params.put("pics", imgUrls);// 回答内容带的图片url多个","分开
		params.put("supplementJson", medias);// 补加存储音频，视频，档案，照片json格式
		AnswerResponse response = null;
		String result = httpManager.post(mContext, u, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, AnswerResponse.class);
		}
		return response;
	}

	/**
	 * 几间/专栏内评论
	 * 
	 * @param id
	 * @param content
	 * @param imgUrls
	 * @param medias
	 * @return
	 * @throws HttpException
	 */
	public AnswerResponse answerQuestion(String id, String content,
			String imgUrls, String medias, String url)
			throws HttpException {
		// Same fields as answerTopic, but the default path is the answer endpoint rather than
		// replyQuestion.
		String u = TextUtils.isEmpty(url) ? getCommonURL("faq/reply/answer") : url;
		RequestParams params = getRequestParams();
		params.put("id", id);// 话题id
		params.put("text", content);// 回答内容
		params.put("pics", imgUrls);// 回答内容带的图片url多个","分开
		params.put("supplementJson", medias);// 补加存储音频，视频，档案，照片json格式
		AnswerResponse response = null;
		String result = httpManager.post(mContext, u, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, AnswerResponse.class);
		}
		return response;
	}

	/**
	 * 几间/专栏内回复用户
	 * 
	 * @param id
	 * @param text
	 * @param url
	 * @return
	 * @throws HttpException
	 */
	public BaseResponse replyUser(String id, String text, String url)
			throws HttpException {
		// Only the target id and text are sent; a non-empty url overrides the default
		// replyCommentary path.
		String u = TextUtils.isEmpty(url) ? getCommonURL("faq/reply/replyCommentary") : url;
		RequestParams params = getRequestParams();
		params.put("id", id);// 评论/回复id
		params.put("text", text);// 回答内容
		BaseResponse response = null;
		String result = httpManager.post(mContext, u, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, BaseResponse.class);
		}
		return response;
	}

	/**
	 * 获取问题详情
	 * 
	 * @param id
	 * @return
	 * @throws HttpException
	 */
	public QuestionDetailResponse getQuestionDetail(String id)
			throws HttpException {
		// Adds newVersion "true", which the guest detail call below does not send.
		String url = getCommonURL("faq/question/detail");
		RequestParams params = getRequestParams();
		params.put("id", id);
		params.put("newVersion", "true");
		QuestionDetailResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, QuestionDetailResponse.class);
		}
		return response;
	}
	
	
	/**
	 * 获取问题详情预览
	 * 
	 * @param id
	 * @return
	 * @throws HttpException
	 */
	public QuestionDetailResponse getQuestionDetailPreview(String id)
			throws HttpException {
		// The id is sent twice, once appended to the path and once as a parameter; for example id
		// "42" gives the preview path followed by "/42". The request goes by GET.
		String url = getCommonURL("faq/preview/topic")+"/"+id;
		RequestParams params = getRequestParams();
		params.put("id", id);
		params.put("newVersion", "true");
		QuestionDetailResponse response = null;
		String result = httpManager.get(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, QuestionDetailResponse.class);
		}
		return response;
	}

	/**
	 * 向导获取问题详情
	 * 
	 * @param id
	 * @return
	 * @throws HttpException
	 */
	public QuestionDetailResponse getGuestQuestionDetail(String id)
			throws HttpException {
		// Guest path with only the id; no newVersion flag is sent.
		String url = getCommonURL("faq/guest/question/detail");
		RequestParams params = getRequestParams();
		params.put("id", id);
		QuestionDetailResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, QuestionDetailResponse.class);
		}
		return response;
	}

	/**
	 * 问答/回复点赞
	 * 
	 * @param id
	 * @param type
	 * @param url
	 * @return
	 * @throws HttpException
	 */
	public LikeResponse getFQALike(String id, String type, String url)
			throws HttpException {
		// id and type are forwarded unchanged, and a non-empty url replaces the default like path.
		String u = TextUtils.isEmpty(url) ? getCommonURL("faq/like/like") : url;
		RequestParams params = getRequestParams();
		params.put("id", id);
		params.put("type", type);
		LikeResponse response = null;
		String result = httpManager.post(mContext, u, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, LikeResponse.class);
		}
		return response;
	}

	/**
	 * 获取评论列表
	 * 
	 * @param id
	 * @return
	 * @throws HttpException
	 */
	public CommentListResponse getReplyList(String id, int pageIndex,
			int pageSize) throws HttpException {
		// Comment list for the signed-in path; the method below is identical except for the guest
		// path.
		String url = getCommonURL("faq/reply/list");
		RequestParams params = getRequestParams();
		params.put("id", id);
		params.put("pageIndex", pageIndex + "");
		params.put("pageSize", pageSize + "");
		CommentListResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, CommentListResponse.class);
		}
		return response;
	}

	/**
	 * 向导获取评论列表
	 * 
	 * @param id
	 * @return
	 * @throws HttpException
	 */
	public CommentListResponse getGuestReplyList(String id, int pageIndex,
			int pageSize) throws HttpException {
		String url = getCommonURL("faq/guest/reply/list");
		RequestParams params = getRequestParams();
		params.put("id", id);
		params.put("pageIndex", pageIndex + "");
		params.put("pageSize", pageSize + "");
		CommentListResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, CommentListResponse.class);
		}
		return response;
	}

	/**
	 * 话题回复列表
	 * 
	 * @return
	 * @throws HttpException
	 */
	public ReplyListResponse getReplyCommentList(String id, int pageIndex,
			int pageSize, String url) throws HttpException {
		// The id argument is sent under the name replyId, not id, and a non-empty url overrides
		// the default path.
		String u = TextUtils.isEmpty(url) ? getCommonURL("faq/reply/getCommentList") : url;
		RequestParams params = getRequestParams();
		params.put("replyId", id);// 回复id
		params.put("pageIndex", pageIndex + "");
		params.put("pageSize", pageSize + "");
		ReplyListResponse response = null;
		String result = httpManager.post(mContext, u, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, ReplyListResponse.class);
		}
		return response;
	}

	/**
	 * 设置/取消最佳答案
	 * 
	 * @param id
	 * @return
	 * @throws HttpException
	 */
	public BaseResponse getReplyBest(String id) throws HttpException {
		// The request carries only replyId and no on/off flag, so whether this sets or clears the
		// best answer is left to the server.
		String url = getCommonURL("faq/reply/best");
		RequestParams params = getRequestParams();
		params.put("replyId", id);// 回复id
		BaseResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, BaseResponse.class);
		}
		return response;
	}

	/**
	 * 获取积分余额
	 * 
	 * @return
	 * @throws HttpException
	 */
	public BalanceResponse getPointBalance() throws HttpException {
		// Point balance. getDeptBalance below parses into the same BalanceResponse type but calls
		// a different path.
		String url = getCommonURL("credit/user/balance");
		RequestParams params = getRequestParams();
		BalanceResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, BalanceResponse.class);
		}
		return response;
	}

	/**
	 * 获取科室余额
	 * 
	 * @return
	 * @throws HttpException
	 */
	public BalanceResponse getDeptBalance() throws HttpException {
		String url = getCommonURL("faq/check/deptBalance");
		RequestParams params = getRequestParams();
		BalanceResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, BalanceResponse.class);
		}
		return response;
	}

	/**
	 * 打赏排行
	 * 
	 * @param id
	 * @param type
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 * @throws HttpException
	 */
	public MemberListResponse getRewardRank(String id, String type,
			int pageIndex, int pageSize, String url) throws HttpException {
		// Only a null url falls back to the default; an empty string is used as the URL itself,
		// unlike the isEmpty checks elsewhere.
		String u = (url==null) ? getCommonURL("faq/reward/rank") : url;
		RequestParams params = getRequestParams();
		params.put("id", id);
		// The same id is sent under both id and businessId.
		params.put("businessId", id);
		params.put("type", type);// 1--提问，2--回复
		params.put("pageIndex", pageIndex + "");
		params.put("pageSize", pageSize + "");
		MemberListResponse response = null;
		String result = httpManager.post(mContext, u, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, MemberListResponse.class);
		}
		return response;
	}

	/**
	 * 点赞榜
	 * 
	 * @param id
	 * @param type
	 * @param pageIndex
	 * @return
	 * @throws HttpException
	 */
	public MemberListResponse getLikeLikes(String id, String type,
			int pageIndex, int pageSize, String url) throws HttpException {
		// Same null-only url rule as getRewardRank, but the id is sent just once.
		String u = (url==null) ? getCommonURL("faq/like/likes") : url;
		RequestParams params = getRequestParams();
		params.put("id", id);
		params.put("type", type);// 1--提问，2--回复
		params.put("pageIndex", pageIndex + "");
		params.put("pageSize", pageSize + "");
		MemberListResponse response = null;
		String result = httpManager.post(mContext, u, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, MemberListResponse.class);
		}
		return response;
	}

	/**
	 * 打赏
	 * 
	 * @param id
	 * @param type
	 * @param count
	 * @return
	 * @throws HttpException
	 */
	public BaseResponse getRewardReward(String id, String type, String count,String url)
			throws HttpException {
		// Null-only url rule again. The id goes out under both id and bussinessId, and count is
		// forwarded as the caller's string.
		String u = (url==null) ? getCommonURL("faq/reward/reward") : url;
		RequestParams params = getRequestParams();
		params.put("id", id);
		params.put("bussinessId", id);
		params.put("type", type);// 1--提问，2--回复
		params.put("count", count);
		BaseResponse response = null;
		String result = httpManager.post(mContext, u, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, BaseResponse.class);
		}
		return response;
	}

	/**
	 * 删除回复
	 * 
	 * @param replyId
	 * @param url
	 * @return
	 * @throws HttpException
	 */
	public BaseResponse getReplyDel(String replyId, String url)
			throws HttpException {
		// Here isEmpty decides the fallback, so both null and "" use the default delete path.
		String u = TextUtils.isEmpty(url) ? getCommonURL("faq/reply/del") : url;
		RequestParams params = getRequestParams();
		params.put("replyId", replyId);
		BaseResponse response = null;
		String result = httpManager.post(mContext, u, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, BaseResponse.class);
		}
		return response;
	}

	/**
	 * 删除
	 * 
	 * @return
	 * @throws HttpException
	 */
	public BaseResponse deleteMyPublicContent(String id) throws HttpException {
		// Sends only the id of the caller's own published item to the delete path.
		String url = getCommonURL("faq/question/del");
		RequestParams params = getRequestParams();
		params.put("id", id);
		BaseResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, BaseResponse.class);
		}
		return response;
	}

	/**
	 * 邀请解答个数
	 * 
	 * @return
	 * @throws HttpException
	 */
	public CountResponse getInvitationAnswerCount() throws HttpException {
		// Base parameters only; the count is read from the parsed CountResponse.
		String url = getCommonURL("faq/question/unsolvedCount");
		RequestParams params = getRequestParams();
		CountResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, CountResponse.class);
		}
		return response;
	}

	/**
	 * 确认查看回答
	 * 
	 * @return
	 * @throws HttpException
	 */
	public BaseResponse seeAnswer(String id) throws HttpException {
		// Sends the question id to record that its answer was viewed.
		String url = getCommonURL("faq/question/seeAnswer");
		RequestParams params = getRequestParams();
		params.put("id", id);
		BaseResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, BaseResponse.class);
		}
		return response;
	}

	/**
	 * 托顶回复
	 * 
	 * @param id
	 * @return
	 * @throws HttpException
	 */
	public BaseResponse replyTop(String id) throws HttpException {

		// replyCancelTop below is the exact counterpart, differing only in path.
		String url = getCommonURL("faq/reply/top");
		RequestParams params = getRequestParams();
		params.put("id", id);
		BaseResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, BaseResponse.class);
		}
		return response;
	}

	/**
	 * 取消托顶回复
	 * 
	 * @param id
	 * @return
	 * @throws HttpException
	 */
	public BaseResponse replyCancelTop(String id) throws HttpException {

		String url = getCommonURL("faq/reply/cancelTop");
		RequestParams params = getRequestParams();
		params.put("id", id);
		BaseResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, BaseResponse.class);
		}
		return response;
	}

	/**
	 * 根据关键字查找医生
	 * 
	 * @param keyword
	 * @return
	 * @throws HttpException
	 */
	public UserListResponse findDoctorsByCondition(String keyword,
			int pageIndex, int pageSize) throws HttpException {
		// Same path and parameters as getQASearchMorePeople, but the reply is parsed into
		// UserListResponse instead.
		String url = getCommonURL("faq/question/moreUser");
		RequestParams params = getRequestParams();
		params.put("keyword", keyword);
		params.put("pageIndex", "" + pageIndex);
		params.put("pageSize", "" + pageSize);
		UserListResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, UserListResponse.class);
		}
		return response;
	}

	/**
	 * 根据关键字查找圈子医生
	 * 
	 * @param keyword
	 * @return
	 * @throws HttpException
	 */
	public CircleDoctorListResponse findCircleDoctorsByCondition(
			String keyword, int type, String circleId, int pageIndex,
			int pageSize) throws HttpException {
		// The keyword is sent as name, and type is converted to a string next to circleId and
		// paging.
		String url = getCommonURL("circle/user/getRoleList");
		RequestParams params = getRequestParams();
		params.put("name", keyword);
		params.put("type", type + "");
		params.put("circleId", circleId);
		params.put("pageIndex", "" + pageIndex);
		params.put("pageSize", "" + pageSize);
		CircleDoctorListResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, CircleDoctorListResponse.class);
		}
		return response;
	}

	/**
	 * 根据关键字查找科室/圈子
	 * 
	 * @param keyword
	 * @return
	 * @throws HttpException
	 */
	public GroupsMoreResponse findDepts(String keyword, int pageIndex,
			int pageSize) throws HttpException {
		// Sent by GET, with the keyword as name and paging values as strings.
		String url = getCommonURL("circle/getAllCirclePage");
		RequestParams params = getRequestParams();
		params.put("name", keyword);
		params.put("pageIndex", "" + pageIndex);
		params.put("pageSize", "" + pageSize);
		GroupsMoreResponse response = null;
		String result = httpManager.get(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, GroupsMoreResponse.class);
		}
		return response;
	}

	/**
	 * 获取推荐的信息
	 * 
	 * @return
	 * @throws HttpException
	 */
	public QuestionListResponse getRecommenList(String type, int pageIndex,
			int pageSize) throws HttpException {
		// Member recommendations; getGuestRecommenList below sends the same fields to the guest
		// path.
		String url = getCommonURL("faq/recommend/list2");
		RequestParams params = getRequestParams();
		params.put("type", type);
		params.put("pageIndex", "" + pageIndex);
		params.put("pageSize", "" + pageSize);
		QuestionListResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, QuestionListResponse.class);
		}
		return response;
	}

	/**
	 * 首页获取推荐的信息
	 * 
	 * @return
	 * @throws HttpException
	 */
	public QuestionListResponse getGuestRecommenList(String type,
			int pageIndex, int pageSize) throws HttpException {
		String url = getCommonURL("faq/guest/recommend/list2");
		RequestParams params = getRequestParams();
		params.put("type", type);
		params.put("pageIndex", "" + pageIndex);
		params.put("pageSize", "" + pageSize);
		QuestionListResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, QuestionListResponse.class);
		}
		return response;
	}

	/**
	 * 标签列表
	 */
	public QuestionListResponse findByLabelName(String labelName,
			int pageIndex, int pageSize) throws HttpException {
		// Questions filtered by labelName; findGuestByLabelName below differs only in using the
		// guest path.
		String url = getCommonURL("faq/question/findByLabelName");
		RequestParams params = getRequestParams();
		params.put("labelName", labelName);
		params.put("pageIndex", pageIndex + "");
		params.put("pageSize", pageSize + "");
		QuestionListResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, QuestionListResponse.class);
		}
		return response;

	}

	/**
	 * 向导标签列表
	 */
	public QuestionListResponse findGuestByLabelName(String labelName,
			int pageIndex, int pageSize) throws HttpException {
		String url = getCommonURL("faq/guest/question/findByLabelName");
		RequestParams params = getRequestParams();
		params.put("labelName", labelName);
		params.put("pageIndex", pageIndex + "");
		params.put("pageSize", pageSize + "");
		QuestionListResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, QuestionListResponse.class);
		}
		return response;

	}

	/**
	 * 标签关注
	 */
	public LabelFollowResponse labelFollowed(String labelName)
			throws HttpException {
		// Both label calls send just labelName and parse into LabelFollowResponse; only their
		// paths (followed versus follow) differ.
		String url = getCommonURL("faq/labels/followed");
		RequestParams params = getRequestParams();
		params.put("labelName", labelName);
		LabelFollowResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, LabelFollowResponse.class);
		}
		return response;

	}

	/**
	 * 标签关注
	 */
	public LabelFollowResponse labelFollow(String labelName)
			throws HttpException {
		String url = getCommonURL("faq/labels/follow");
		RequestParams params = getRequestParams();
		params.put("labelName", labelName);
		LabelFollowResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, LabelFollowResponse.class);
		}
		return response;

	}

	/**
	 * [圈子待处理数量]
	 */
	public CommonResponse toDoCount() throws HttpException {
		// Base parameters only; the counts come back in a CommonResponse.
		String url = getCommonURL("faq/question/todoCount");
		RequestParams params = getRequestParams();
		CommonResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, CommonResponse.class);
		}
		return response;

	}

	/**
	 * 待办事项
	 * 
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 * @throws HttpException
	 */
	public DoThingResponse toDoThings(int pageIndex, int pageSize)
			throws HttpException {
		// Paged request sent by GET, unlike most endpoints here.
		String url = getCommonURL("todo/my");
		RequestParams params = getRequestParams();
		params.put("pageIndex", pageIndex + "");
		params.put("pageSize", pageSize + "");
		DoThingResponse response = null;
		String result = httpManager.get(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, DoThingResponse.class);
		}
		return response;

	}

	public QuestionDetailResponse getWaitAudit(String id) throws HttpException {

		// Fetches one question by id through the waitAudit path and parses it as a
		// QuestionDetailResponse.
		String url = getCommonURL("faq/question/waitAudit");
		RequestParams params = getRequestParams();
		params.put("id", id);
		QuestionDetailResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, QuestionDetailResponse.class);
		}
		return response;

	}

	public UserGroupResponse findUserGroup() throws HttpException {

		// Base parameters only, posted to a path under health/m.
		String url = getCommonURL("health/m/circle/group/findUserGroupAndUnionMap");
		RequestParams params = getRequestParams();
		UserGroupResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, UserGroupResponse.class);
		}
		return response;
	}

	public GroupsData getGroupList() throws HttpException {
		// The user id is part of the path. No RequestParams are built and nothing is signed: the
		// only credential is the access-token header, and params are passed as null.
		String url = getCommonURL("circle/doctorAllCircle/"
				+ JumpHelper.method.getUserId());
		GroupsData response = null;
		final Header heads[] = { new BasicHeader("access-token",
				JumpHelper.method.getToken()) };
		String result = httpManager.get(mContext, url, heads, null);
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, GroupsData.class);
		}
		return response;
	}

	public BaseResponse checkQuestion(String id, String agree)
			throws HttpException {

		// id and agree are forwarded unchanged as strings.
		String url = getCommonURL("faq/check/checkQuestion");
		RequestParams params = getRequestParams();
		params.put("id", id);
		params.put("agree", agree);
		BaseResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, BaseResponse.class);
		}
		return response;

	}

	public BaseResponse paySelf(String id) throws HttpException {
		// Sends only the question id to the payBySelf path.
		String url = getCommonURL("faq/question/payBySelf");
		RequestParams params = getRequestParams();
		params.put("id", id);
		BaseResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, BaseResponse.class);
		}
		return response;
	}

	public BaseResponse checkReport(String id, String type, String reason)
			throws HttpException {

		// id, type and reason are forwarded unchanged.
		String url = getCommonURL("faq/check/report");
		RequestParams params = getRequestParams();
		params.put("id", id);
		params.put("type", type);
		params.put("reason", reason);
		BaseResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, BaseResponse.class);
		}
		return response;

	}

	public BaseResponse collectArtical(int type, String id)
			throws HttpException {

		// The int type is converted to a string before it is sent with the id.
		String url = getCommonURL("faq/collect");
		RequestParams params = getRequestParams();
		params.put("id", id);
		params.put("type", type + "");
		BaseResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, BaseResponse.class);
		}
		return response;

	}

	/**
	 * Used by the cached list methods to choose between trying the network and reading the cache.
	 */
	public boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no active network, and that case gives
		// false.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// Also true while a connection is still being set up, so callers may attempt a request
		// that then fails and falls into their catch.
		return ni != null && ni.isConnectedOrConnecting();
	}
	
	/**
	 * 圈子内移动专栏
	 */
	public BaseResponse moveColumn(String id, String columnId)
			throws HttpException {

		// Sends the question id and the target columnId to the v2 switchColumn path.
		String url = getCommonURL("faq/v2/question/circle/switchColumn");
		RequestParams params = getRequestParams();
		params.put("id", id);
		params.put("columnId", columnId);
		BaseResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, BaseResponse.class);
		}
		return response;

	}
	
	/**
	 * 专栏列表
	 */
	public ColumnsResponse getColumnsAll() throws HttpException {
		// Returns every column with no caching, unlike the user and guest column methods.
		String url = getCommonURL("faq/columns/all");
		RequestParams params = getRequestParams();
		ColumnsResponse response = null;
		String result = httpManager.post(mContext, url, getSignParams(params));
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, ColumnsResponse.class);
		}
		return response;
	}
	/**
	 * 判断用户是否加入当前圈子--是否显示邀请医生加入圈子按钮
	 */
	public MemberCircleStatusResponse joinStatus(String circleId) throws HttpException {
		// This path starts with "/", unlike the other paths; how it joins the base URL is up to
		// getCommonURL.
		String url = getCommonURL("/circle/join/status");
		// The returned params are not used, so only whatever getRequestParams does internally
		// takes effect.
		getRequestParams();
		MemberCircleStatusResponse response = null;
		// The token goes in through httpManager.addHeader rather than a per-call header array as
		// in getGroupList.
		httpManager.addHeader("access-token", JumpHelper.method.getToken());
		// circleId is wrapped in slashes, so circleId "9" makes the URL end in "/9/". Params are
		// null, so no signed fields are sent.
		String result = httpManager.post(mContext, url+"/"+circleId+"/", null);
		if (!TextUtils.isEmpty(result)) {
			response = jsonToBean(result, MemberCircleStatusResponse.class);
		}
		return response;
	}
}
