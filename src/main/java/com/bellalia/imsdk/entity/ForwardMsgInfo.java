package com.bellalia.imsdk.entity;

import java.io.Serializable;
import java.util.Map;

/** What is forwarded into a chat: a card (title, description, picture, link) or a message. */
public class ForwardMsgInfo implements Serializable {
    public int type;
    public String msgId;
    public String msg_type;
    public String title;
    public String desc;
    public String picUrl;
    public String url;
    public Map<String, String> params;

    public ForwardMsgInfo(int type) {
        this.type = type;
    }
}
