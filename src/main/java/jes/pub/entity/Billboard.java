/*
 * Serializable bean for a notice row without attachment bytes: title, body, publisher, publish and
 * expiry times, target fields and up to three attachment names. BillboardMapper.getBillboardById
 * maps its COLS selection onto this type. BillboardWithBLOBs adds the three byte arrays used when
 * inserting.
 */
package jes.pub.entity;

import java.io.Serializable;

/** 公告 (jes_billboard，不含附件内容) */
public class Billboard implements Serializable {
    /**
     * All times are strings. BillboardMapper compares expiredTime with the first ten characters of
     * a given date string, so that test only acts as a date comparison when both start with the
     * same sortable yyyy-MM-dd form.
     */
    private String billId, billTitle, billBody, publishUser, publishTime, expiredTime, publishTarget, publishTargetParent, att1Name, att2Name, att3Name;
    public String getBillId() { return billId; }
    public void setBillId(String v) { billId = v; }
    public String getBillTitle() { return billTitle; }
    public void setBillTitle(String v) { billTitle = v; }
    public String getBillBody() { return billBody; }
    public void setBillBody(String v) { billBody = v; }
    public String getPublishUser() { return publishUser; }
    public void setPublishUser(String v) { publishUser = v; }
    public String getPublishTime() { return publishTime; }
    public void setPublishTime(String v) { publishTime = v; }
    public String getExpiredTime() { return expiredTime; }
    public void setExpiredTime(String v) { expiredTime = v; }
    public String getPublishTarget() { return publishTarget; }
    public void setPublishTarget(String v) { publishTarget = v; }
    public String getPublishTargetParent() { return publishTargetParent; }
    public void setPublishTargetParent(String v) { publishTargetParent = v; }
    public String getAtt1Name() { return att1Name; }
    public void setAtt1Name(String v) { att1Name = v; }
    public String getAtt2Name() { return att2Name; }
    public void setAtt2Name(String v) { att2Name = v; }
    public String getAtt3Name() { return att3Name; }
    public void setAtt3Name(String v) { att3Name = v; }
}
