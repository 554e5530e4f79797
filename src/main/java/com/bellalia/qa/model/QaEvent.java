/*
 * Event object carrying an int code in what, with an optional status flag, string value, count,
 * map and ReplyTwoVos payload. The class also defines the int codes and four string codes. Each
 * constructor sets what plus at most one other field, and the rest keep Java defaults, so a
 * receiver can see null value, map and data.
 */
package com.bellalia.qa.model;

import java.util.HashMap;

public class QaEvent {
    /**
     * Int codes fall into groups: 700xx with 710xx, 720xx, 88002 and 1880xx. Every int code in
     * this class is distinct, so a new one must not reuse an existing number.
     */
    public final static int TYPE_REFRESH_ALL = 70000; // 刷新所有数据
    public final static int TYPE_REFRESH_ALL_SANG = 70001; // 刷新所有悬赏
    public final static int TYPE_REFRESH_ALL_COMMENT = 70002; // 刷新点评回答
    public final static int TYPE_REFRESH_REWARD_SANG = 70003; // 刷新打赏悬赏

    public final static int TYPE_REFRESH_REWARD_COMMENT = 70004; // 刷新打赏回答
    public final static int TYPE_REFRESH_ARTICLE = 70005; // 刷新要点文章
    public final static int TYPE_REFRESH_ASK_ARTICLE = 70006; // 刷新问问文章
    public final static int TYPE_REFRESH_REWARD_ARTICLE = 70007; // 刷新打赏文章
    public final static int TYPE_REFRESH_ASK_ALL = 70009; // 刷新问问
    public final static int TYPE_REFRESH_ASK_ARTICLE_BEST = 71001; // 刷新问问文章
    public final static int TYPE_REFRESH_REWARD_ARTICLE_BEST = 71002; // 刷新打赏文章

    public final static int TYPE_PLAY_VOICE = 70008; // 播放语音
    public final static int TYPE_FINISH = 88002; // 结束Activity
    public final static int TYPE_TOP = 188002; // 置顶
    public final static int TYPE_CLEANTOP = 188003; // 清空置顶
    public final static int TYPE_CLEANRECOMMEND = 188004; // 取消推荐
    public final static int TYPE_RECOMMEND = 188005; // 推荐
    public final static int TYPE_DELETE = 188006; // 删除

    public final static int TYPE_REFRESH_SUBMIT = 72000; // 刷新提交按钮
    public final static int TYPE_HORIZON = 72010; // 进入横向页面
    public final static int TYPE_HORIZON_COLUMN = 72012; // 进入横向专栏页面
    public final static int TYPE_HORIZON_LABLE = 72013; // 进入横向标签页面
    public final static int TYPE_MUST_READ = 72040; // 进入必读页面
    public final static int TYPE_HORIZON_COLUMN_UPDATE = 72014; // 专栏更新
    public final static int TYPE_REWARD_READ = 72061;   //悬赏进行已查看操作
    
    /**
     * These four codes are strings rather than ints, so they match the String value field, not the
     * int what.
     */
    public final static String HAVE_READ = "190001"; // 传递操作
    public final static String CLEAR_READ = "190002"; // 离开进行阅读操作 
    public final static String CLEAR_ONE_READ = "190003"; //阅读一个内容进行的操作
    public final static String CLEAR_HORIZON = "190004"; // 退出横向操作
    
    /**
     * These share the 1880xx range with the top, recommend and delete codes; 188011 is not defined
     * here.
     */
    public final static int CLICK_USERID = 188007;
    public final static int CLICK_TOUSERID = 188008;
    public final static int CLICK_COTENT = 188009;
    public final static int CLICK_REWARD = 188010;
    public final static int REFRESH_HOT = 188012;

    
    /**
     * Stays false unless a constructor or setStatus assigns it.
     */
    public boolean status; // 是否自己收听或者关注的
    public String value;
    public int what;
    /**
     * Never set by any constructor or setter here, so it stays 0 unless assigned directly.
     */
    public int num;

    /**
     * No constructor or setter assigns map. It is written directly and read through getMap, which
     * returns the same HashMap object, or null.
     */
    public HashMap<String, Object> map;

    /**
     * Set only by direct assignment; every constructor leaves it null.
     */
    public ReplyTwoVos data;

    public HashMap<String, Object> getMap() {
        return map;
    }

    /**
     * Sets what and status; value, map and data stay null and num stays 0.
     */
    public QaEvent(int what, boolean status) {
        this.what = what;
        this.status = status;
    }

    /**
     * Sets only what, so status is false and value is null.
     */
    public QaEvent(int what) {
        this.what = what;
    }

    /**
     * Sets what and value; status stays false.
     */
    public QaEvent(int what, String value) {
        this.what = what;
        this.value = value;
    }

    /**
     * Leaves what at 0, which matches none of the codes defined above, until setWhat runs.
     */
    public QaEvent() {
    }

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
