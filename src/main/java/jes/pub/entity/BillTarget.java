/*
 * Serializable bean linking a notice to one target user. It holds flags for whether the user has
 * acknowledged the notice, when that happened, and whether the reminder is done; BillTargetMapper
 * inserts it and sets the flags to 'Y'.
 */
package jes.pub.entity;

import java.io.Serializable;

/** 公告对象 (jes_bill_target) */
public class BillTarget implements Serializable {
    private String billId, userId, knowFlag, knowTime, remindFlag;
    public String getBillId() { return billId; }
    public void setBillId(String v) { billId = v; }
    public String getUserId() { return userId; }
    public void setUserId(String v) { userId = v; }
    public String getKnowFlag() { return knowFlag; }
    public void setKnowFlag(String v) { knowFlag = v; }
    public String getKnowTime() { return knowTime; }
    public void setKnowTime(String v) { knowTime = v; }
    public String getRemindFlag() { return remindFlag; }
    public void setRemindFlag(String v) { remindFlag = v; }
}
