/*
 * Converts lists between WXTMessage and Discuss in both directions, copying id, course id, sender
 * id and send time. A null input gives an empty list. Toward Discuss, the text is taken from the
 * message content when present, and the reply is reduced to a flag. Toward WXTMessage, a text-type
 * content is always built and no reply is set, so a round trip loses reply data and any non-text
 * content.
 */
package com.bellalia.microschool.utils;

import com.bellalia.microschool.data.bean.DiscussReplySource;
import com.bellalia.microschool.data.db.Discuss;
import com.bellalia.microschool.data.db.WXTMessage;
import com.bellalia.microschool.data.db.WXTMessageContent;

import java.util.ArrayList;
import java.util.List;

public class MsgDiscussAdapter {
    public static List<Discuss> transformToDiscuss(List<WXTMessage> data){
        List<Discuss> discusses;

        if(data==null){
            discusses = new ArrayList<>();
        }else{
            discusses = new ArrayList<>();
            for(WXTMessage message:data){
                Discuss discuss = new Discuss();
                discuss.setId(message.getId());
                discuss.setCourseId(message.getCourseId());
                discuss.setSendUserId(message.getSendUserId());
                discuss.setSendTime(message.getSendTime());
                WXTMessageContent wxtMessageContent =  message.getWxtMessageContent();
                // A message with no content leaves the Discuss content unset.
                if(wxtMessageContent!=null){
                    String content = wxtMessageContent.getTextMessage();
                    discuss.setContent(content);
                }
                DiscussReplySource replySource = message.getReply();
                // Only whether a reply exists is kept; the reply itself is dropped.
                if(replySource!=null) {
                    discuss.setHasReply(true);
                }else{
                    discuss.setHasReply(false);
                }
                discusses.add(discuss);
            }

        }
        return discusses;
    }

    public static List<WXTMessage> transformToMessage(List<Discuss> data){
        List<WXTMessage> messages;
        if(data==null){
            messages= new ArrayList<>();
        }else{
            messages= new ArrayList<>();
            for(Discuss discuss:data){
                WXTMessage message = new WXTMessage();
                message.setCourseId(discuss.getCourseId());
                message.setSendUserId(discuss.getSendUserId());
                message.setId(discuss.getId());
                // Every Discuss becomes a text message, even when its content is null.
                WXTMessageContent wxtMessageContent = new WXTMessageContent();
                // 0: text message
                wxtMessageContent.setMessageType(0);
                wxtMessageContent.setTextMessage(discuss.getContent());
                message.setWxtMessageContent(wxtMessageContent);
                message.setSendTime(discuss.getSendTime());
                messages.add(message);
            }
        }
        return  messages;
    }
}
