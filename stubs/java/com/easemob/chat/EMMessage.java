// Stand-in for the old Easemob IM SDK 2.x (com.easemob.chat.EMMessage): a text or image message with attributes.
package com.easemob.chat;

import org.json.JSONArray;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {
    public enum ChatType { Chat, GroupChat }

    public enum Type { TXT, IMAGE }

    public enum Direct { SEND, RECEIVE }

    private final Type type;
    private final Direct direct;
    private MessageBody body;
    private String msgId = UUID.randomUUID().toString();
    private String from;
    private String to;
    private ChatType chatType = ChatType.Chat;
    private long msgTime = System.currentTimeMillis();
    private final Map<String, Object> attributes = new HashMap<>();

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage m = new EMMessage(Type.TXT, Direct.SEND);
        m.body = new TextMessageBody(content);
        m.to = to;
        return m;
    }

    /**
     * The sendOriginalImage flag is ignored in this stub; in the real SDK it chooses between
     * sending the full-size image and a compressed copy.
     */
    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String to) {
        EMMessage m = new EMMessage(Type.IMAGE, Direct.SEND);
        m.body = new ImageMessageBody(new File(filePath));
        m.to = to;
        return m;
    }

    /** A message that arrives from the server; its sender, receiver and body are set afterwards. */
    public static EMMessage createReceiveMessage(Type type) {
        return new EMMessage(type, Direct.RECEIVE);
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public long getMsgTime() {
        return msgTime;
    }

    /**
     * Attributes can only be stored in this stub, which has none of the real class's typed
     * getters, such as getStringAttribute.
     */
    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, JSONArray value) {
        attributes.put(key, value);
    }
}
