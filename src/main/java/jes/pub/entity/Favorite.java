/*
 * Serializable bean for one favorite entry of a user. It holds the object's id, its subsystem,
 * type, display name and value, all strings with plain accessors.
 */
package jes.pub.entity;

import java.io.Serializable;

/** 收藏 (jes_favorite) */
public class Favorite implements Serializable {
    private String userId, objectId, ssId, objectType, objectName, objectValue;
    public String getUserId() { return userId; }
    public void setUserId(String v) { userId = v; }
    public String getObjectId() { return objectId; }
    public void setObjectId(String v) { objectId = v; }
    public String getSsId() { return ssId; }
    public void setSsId(String v) { ssId = v; }
    public String getObjectType() { return objectType; }
    public void setObjectType(String v) { objectType = v; }
    public String getObjectName() { return objectName; }
    public void setObjectName(String v) { objectName = v; }
    public String getObjectValue() { return objectValue; }
    public void setObjectValue(String v) { objectValue = v; }
}
