/*
 * Collected item read from a list response, linking nested creator, reply and question models with
 * its own ids, type and status codes.
 */
package com.bellalia.qa.model;

import android.text.TextUtils;

import java.util.List;

public class CollectListModle {

    public String id;
    public long collectTime;
    public String dataId;
    public int type;
    public CreaterModel creator;
    public String isPrivlige;
    public List<?> labels;
    public ReplyVOModel replyVO;
    public QuestionVOModel questionVO;
    public String materialTitle;
    public String content;
    public int status;

    /**
     * Two items are equal when both dataId values are non-empty and match. Otherwise the check
     * falls back to Object identity, so two items with null or empty dataId are equal only if they
     * are the same instance.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CollectListModle){
            CollectListModle newModle = (CollectListModle) obj;
            if (!TextUtils.isEmpty(dataId)&&!TextUtils.isEmpty(newModle.dataId)&&dataId.equals(newModle.dataId)){
                return true;
            }

        }
        return super.equals(obj);
    }
}
