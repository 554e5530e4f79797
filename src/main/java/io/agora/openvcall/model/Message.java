/*
 * An immutable record of one message in a call's data stream. It holds a type (MSG_TYPE_TEXT is
 * the only one defined here), the sending User and the text, all fixed at construction.
 */
package io.agora.openvcall.model;

/** A text message sent in a call's data stream. */
public class Message {
    public static final int MSG_TYPE_TEXT = 1;

    private final int type;
    private final User sender;
    private final String content;

    public Message(int type, User sender, String content) {
        this.type = type;
        this.sender = sender;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public User getSender() {
        return sender;
    }

    public String getContent() {
        return content;
    }
}
