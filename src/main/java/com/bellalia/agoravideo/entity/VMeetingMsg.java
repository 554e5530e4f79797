/*
 * Holds one meeting chat message as plain serializable fields: its sender, its send time, the
 * business object it belongs to, and its content. A reply also keeps the quoted message's id, text
 * and sender in sourceMsg.
 */
package com.bellalia.agoravideo.entity;

import java.io.Serializable;

/** A chat message of a live meeting, possibly a reply to another message. */
public class VMeetingMsg implements Serializable {
    public String id;
    public String bizId;
    public String bizType;
    public long sendTime;
    public VMeetingUser user;
    public VMeetingMsgContent content;

    public static class VMeetingMsgContent implements Serializable {
        public String text;
        public VMeetingReplySourceMsg sourceMsg;
    }

    public static class VMeetingReplySourceMsg implements Serializable {
        public String msgId;
        public String text;
        public VMeetingUser user;
    }

    public static class VMeetingUser implements Serializable {
        public String id;
        public String name;
        public String headPic;
    }
}
