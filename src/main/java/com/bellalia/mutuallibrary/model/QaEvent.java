/*
 * Event carrying an int code in what, taken from the constants below, plus optional value, status
 * and model payloads. Each constructor sets what and at most two payloads, leaving the rest at
 * null or false. There is no no-argument constructor, so every event starts with a code. All four
 * fields are public and also have accessors, so receivers may read them either way.
 */
package com.bellalia.mutuallibrary.model;

public class QaEvent {

    /**
     * These are plain ints with no enum behind them, so what may hold any int, and receivers must
     * compare it against these constants.
     */
    public static final int TYPE_REFRESH_ALL = 70000;
    public static final int TYPE_REFRESH_ALL_SANG = 70001;//专家唱过的话题
    public static final int TYPE_REFRESH_ALL_COMMENT = 70002;//最新评论
    public static final int TYPE_REFRESH_REWARD_SANG = 70003;//打赏的话题
    public static final int TYPE_REFRESH_REWARD_COMMENT = 70004;//打赏的评论
    public static final int TYPE_REFRESH_ARTICLE = 70005;//最新话题
    public static final int TYPE_REFRESH_VISIBLE = 88008; //针对首页可见时刷新
    //刷新问答tab中：精彩问答tag
    public static final int TYPE_REFRESH_ASK_ALL = 70009;//最新问题，最新答案
    public static final int TYPE_REFRESH_ASK_ARTICLE = 70006;//最新问题热精彩句
    public static final int TYPE_REFRESH_REWARD_ARTICLE = 70007;//最新热评
    public static final int TYPE_REFRESH_REWARD_ARTICLE_BEST = 71002;//精彩热评

    //刷新问答tab中：精彩问答tag-精彩热评
    public static final int TYPE_REFRESH_ASK_ARTICLE_BEST = 71001;//专家金句
    public static final int TYPE_COLUMN_UPDATE_COMMENT = 71004;//句子栏目-评论次数+1
    public static final int TYPE_COLUMN_UPDATE_LIKE = 71005;//句子栏目-点赞次数+1
    public static final int TYPE_COLUMN_UPDATE_SANG = 71006;//句子栏目-唱一句次数+1
    public static final int TYPE_COLUMN_UPDATE_SEEANSWER = 71008;  // 句子栏目----查看问题
    public static final int TYPE_COLUMN_UPDATE_LIKE_CANCEL = 71007;  // 句子栏目-点赞次数-1

    public static final int TYPE_REPRINT_DATA_CHANGE = 81008;

    public static final int TYPE_DEL_TOPIC_REFRESH = 81009;//删除图文更新
    public static final int TYPE_REFRESH_COLUMN = 90001;//刷新全部栏目
    public static final int TYPE_INTENT_COLUMN = 60001;//是否邀请加入栏目
    public static final int TYPE_RELOAD_COLUMN = 60002;//重新加载用户加入又退出的栏目
    public static final int TYPE_FINISH = 88002;//结束Activity
    public static final int TYPE_ATTENTION_USER = 88008;  //关注和取消关注后的通知
    public static final int TYPE_JOIN_CIRCLE = 88009;  //加入三人行
    public static final int TYPE_PLAY_VOICE = 70008;//播放专家音频


    /**
     * Sets only the code, so value and model stay null and status stays false.
     */
    public QaEvent(int what) {
        this.what = what;
    }

    public QaEvent(int what, String value) {
        this.what = what;
        this.value = value;
    }

    /**
     * Sets the model payload only, so value stays null and status stays false.
     */
    public QaEvent(int what, MutualModel model) {
        this.what = what;
        this.model = model;
    }

    public QaEvent(int what, boolean status) {
        this.what = what;
        this.status = status;
    }

    /**
     * The only constructor that sets two payloads at once. model stays null.
     */
    public QaEvent(int what, boolean status, String value) {
        this.what = what;
        this.status = status;
        this.value = value;
    }

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    /**
     * Public fields written by the constructors. The setters below can change any of them later,
     * including what.
     */
    public int what;
    public String value;
    public boolean status;
    public MutualModel model;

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

    public MutualModel getModel() {
        return model;
    }

    public void setModel(MutualModel model) {
        this.model = model;
    }
}
