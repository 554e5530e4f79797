/*
 * Label record with string ids and name, long timestamps, a usage count and a new-label flag.
 */
package com.bellalia.qa.model;

public class LabelModel {

    public long createTime;
    public long updateTime;
    public String name;
    public String id;
    public String comId;
    public int usageCount; // 使用次数
    public boolean isNewLabel; // 是否是新标签
}
