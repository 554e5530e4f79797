/*
 * Groups the parameter shapes that ChatMessagePo.param carries as JSON. The image and archive
 * shapes extend FileMsgBaseParam, so both carry key and uri beside their own name and size; the
 * red packet shapes stand alone.
 */
package com.bellalia.imsdk.entity;

import java.io.Serializable;
import java.util.HashMap;

/** Message types and the parameter shapes carried in ChatMessagePo.param. */
public class ChatMessageV2 implements Serializable {

    /**
     * ChatMessagePo.isUploaded checks param text for the quoted name of uri, the field declared
     * here.
     */
    public static class FileMsgBaseParam implements Serializable {
        public String key;
        public String uri;
    }

    public static class ImageMsgParam extends FileMsgBaseParam {
        public String name;
        public String size;
        public int width;
        public int height;
    }

    public static class ArchiveMsgParam extends FileMsgBaseParam {
        public String name;
        public String format;
        public String size;
    }

    public static class RedParam implements Serializable {
        public HashMap<String, String> model;
    }

    public static class RedNoticeParam implements Serializable {
        public String redPacketId;
        public String sendUserName;
        public String receiveUserName;
    }
}
