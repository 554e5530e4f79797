package com.bellalia.qa.model;

public class TextObject {

    public boolean isUnderline;//是否添加下划线
    public int mStartIndex;//点击位置开始
    public int mEndIndex;//点击位置结束
    public int mOptionType;//点击完该跟谁做什么事情
    //mOptionType  1 ：跳转到个人中心
    //              3 ：弹出问题详情
    //              2 :跳问题详情页

    public String content;
    public int color;//暂时，0灰色，1蓝色，2Teal

    public TextObject(String content) {
        this.content = content;
    }

    public TextObject() {
    }
}
