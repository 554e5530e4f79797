/*
 * Identifies a reply and its question, with the current collect state and the type codes noted
 * inline.
 */
package com.bellalia.qa.model;

public class ReplyVOModel {
    public String id;
    public String questionId;
    public boolean collected;// 是否已收藏
    public int collectType;// 1:问题回复，2:问题，3:问题回复点评
    public int questionType;//1:急性，2：慢性
}
