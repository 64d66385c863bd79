/*
 * Serializable bean for one notification message sent to a user: id, recipient, title, content,
 * sender, send time and read flag. BillboardMapper.messagesHistoryQuery selects the same columns
 * but returns them as maps, not as this type.
 */
package jes.pub.entity;

import java.io.Serializable;

/** 通知消息 (jes_notify_message) */
public class JesNotifyMessage implements Serializable {
    private String messageId, userId, messageTitle, messageContent, sendUser, sendTime, readFlag;
    public String getMessageId() { return messageId; }
    public void setMessageId(String v) { messageId = v; }
    public String getUserId() { return userId; }
    public void setUserId(String v) { userId = v; }
    public String getMessageTitle() { return messageTitle; }
    public void setMessageTitle(String v) { messageTitle = v; }
    public String getMessageContent() { return messageContent; }
    public void setMessageContent(String v) { messageContent = v; }
    public String getSendUser() { return sendUser; }
    public void setSendUser(String v) { sendUser = v; }
    public String getSendTime() { return sendTime; }
    public void setSendTime(String v) { sendTime = v; }
    public String getReadFlag() { return readFlag; }
    public void setReadFlag(String v) { readFlag = v; }
}
