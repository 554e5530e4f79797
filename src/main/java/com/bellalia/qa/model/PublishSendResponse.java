package com.bellalia.qa.model;

import java.util.ArrayList;

/**
 * secret, terminal, type and price are held as Strings even where the sample shows boolean or
 * numeric values.
 */
public class PublishSendResponse {


    /**
     * columnId : 1234
     * text : 测试新的接口文字
     * pics : ["wfhuwif.jpg","i8eh284cndofjeiw.png"]
     * secret : false
     * terminal : 1 //来源终端定义0，web端1，移动端
     * toUserId : 对谁点评,非必须，直接问问题的时候，传空
     * type : 0 // 0文章、问答 1 分享
     */

    public String columnId;
    public String title;
    public String text;
    public ArrayList<String> pics;
    public ArrayList<Videos> supplements;
    public String secret;
    public String terminal;
    public String toUserId;
    public String type;
    public String price;


    /**
     * Attachment entry; type and suffix describe the media found at url.
     */
    public static class Videos {

        /**
         * type : voice
         * suffix : 3gp
         */

        public String type;
        public String url;
        public String suffix;
    }
}
