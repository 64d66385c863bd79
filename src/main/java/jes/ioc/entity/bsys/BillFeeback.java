/*
 * Serializable bean for one feedback entry on a notice. It holds the notice id, the author and
 * addressee user ids, the feedback text and its publish time, all as strings with plain getters
 * and setters.
 */
package jes.ioc.entity.bsys;

import java.io.Serializable;

/** 公告回馈 (jes_bill_feeback) */
public class BillFeeback implements Serializable {
    private String billId, userId, feebackBody, publishTime, toUserId;
    public String getBillId() { return billId; }
    public void setBillId(String v) { billId = v; }
    public String getUserId() { return userId; }
    public void setUserId(String v) { userId = v; }
    public String getFeebackBody() { return feebackBody; }
    public void setFeebackBody(String v) { feebackBody = v; }
    public String getPublishTime() { return publishTime; }
    public void setPublishTime(String v) { publishTime = v; }
    public String getToUserId() { return toUserId; }
    public void setToUserId(String v) { toUserId = v; }
}
