/*
 * Central list of analytics event ids, plus two thin wrappers that pass an id, with or without
 * extra data, straight to MobclickAgent.onEvent. Callers pick a constant from here and pass it
 * with a Context to UmengEvent. Nothing is stored or checked on the way.
 */
package com.bellalia.qa.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class UmengUtils {

    /**
     * Holds the leading text shared by the community event ids below; on its own it is not one of
     * the listed ids.
     */
    public static final String COMMUNITY_ = "42100_mutual_community_";
    public static final String COMMNIT_TOTOP = "42100_mutual_community_goTop"; //回到顶部
    /**
     * Carries the same string as COMMNIT_iRecommended, so events sent with either constant arrive
     * under one id.
     */
    public static final String COMMNIT_WARNINGBAR = "42100_mutual_community_iRecommended"; //查看推荐专家
    public static final String COMMNIT_iRecommended = "42100_mutual_community_iRecommended"; // 推荐给患者
    /**
     * Same string as COMMUNITY_FOLLOW below, so both constants report the same event.
     */
    public static  final String  COMMNIT_FOLLOW = "42100_mutual_community_follow";     //关注医生
    public static  final String  COMMNIT_CONCEL_FOLLOW = "42100_mutual_community_unfollow"; //取消关注
    public static final String COMMNIT_NOTICE = "42100_mutual_community_notice"; //关注更新通知我
    public static final String COMMNIT_CONCEL_NOTICE = "42100_mutual_community_unnotice"; //关注更新不阔以通知我
    public static final String COMMNIT_MYRECOMMEND = "42100_mutual_community_myRecommend"; //我的推荐
    public static final String COMMNIT_MORETAG = "42100_mutual_community_moreTag";  //选择更多标签
    /**
     * Uses a different numeric prefix from the community ids, so it is reported apart from them.
     */
    public static final String COMMNIT_TAB = "40700_mutual_community"; //点击底部tab（community）
    public static final String IM_CHECKMESSAGE = "40201_readMessage";   //点我的专家(有未读消息时)
    public static final String COMMUNITY_MYREWARD = "42100_mutual_community_myReward"; //打赏
    public static final String COMMUNITY_MYCOLLECTION = "42100_mutual_community_myCollection"; //收藏
    public static final String COMMUNITY_MYASK = "42100_mutual_community_myAsk"; //提问
    public static final String COMMUNITY_MYANSWER = "42100_mutual_community_myAnswer"; //回答
    public static final String COMMUNITY_MYCOMMENT = "42100_mutual_community_myComment"; //评论
    public static final String COMMUNITY_MYWATCH = "42100_mutual_community_myWatch"; //围观
    public static final String COMMUNITY_MYSEND = "42100_mutual_community_mySend"; //发表
    public static final String COMMUNITY_MYMESSAGE = "42100_mutual_community_myMessage"; //我的消息
    public static final String COMMUNITY_SEARCH = "42100_mutual_community_search"; //搜索
    public static final String COMMUNITY_ALL = "42100_mutual_community_all";//全部
    public static final String COMMUNITY_HOT = "42100_mutual_community_hot";//同行热议
    public static final String COMMUNITY_FOLLOW = "42100_mutual_community_follow";//我的关注
    public static final String COMMUNITY_BEST = "42100_mutual_community_best";// 学术
    public static final String COMMUNIT_MYFOLLOW = "42100_mutual_community_myFollow"; // 我的关注页


    /**
     * Passes the Context and event id through unchanged; an id not defined in this class is sent
     * as given.
     */
    public static void UmengEvent(Context mContext,String event){
        MobclickAgent.onEvent(mContext,event);
    }

    /**
     * Forwards the list, the int du and the event id to the four-argument MobclickAgent.onEvent in
     * that order, with no conversion of the raw List.
     */
    public static void UmengEvent(Context mContext, List keyValuesJson, int du,String event){
        MobclickAgent.onEvent(mContext,keyValuesJson,du,event);
    }

}
