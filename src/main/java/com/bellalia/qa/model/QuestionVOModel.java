/*
 * Question reference with a string id, a long createTime and int status, type and collectType
 * codes.
 */
package com.bellalia.qa.model;

public class QuestionVOModel {

    /**
     * id : 585b06a9359f492100cdd5ee
     * createTime : 1482480297000
     * status : 0
     * collectType : 1
     */

    public String id;
    public long createTime;
    public int status;
    public int type;
    public int collectType;
}
