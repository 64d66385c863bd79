/*
 * Serializable bean holding the English text for one object of a given type within a subsystem;
 * ssId, objectType and objectId name the object the text is for.
 */
package jes.pub.entity;

import java.io.Serializable;

/** 国际化英文名称 (jes_international) */
public class InternationalMsg implements Serializable {
    private String ssId, objectType, objectId, messageEnContent;
    public String getSsId() { return ssId; }
    public void setSsId(String v) { ssId = v; }
    public String getObjectType() { return objectType; }
    public void setObjectType(String v) { objectType = v; }
    public String getObjectId() { return objectId; }
    public void setObjectId(String v) { objectId = v; }
    public String getMessageEnContent() { return messageEnContent; }
    public void setMessageEnContent(String v) { messageEnContent = v; }
}
