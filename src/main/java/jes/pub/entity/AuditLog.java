/*
 * Serializable bean for one audit log row. It records which subsystem, operation type, object and
 * key were touched, plus the content, time, user and client IP. logId stays null on a new instance
 * until AuditLogMapper.insert copies the generated LOG_ID into it.
 */
package jes.pub.entity;

import java.io.Serializable;

/** 审计日志 (jes_audit_log) */
public class AuditLog implements Serializable {
    private Long logId;
    private String ssId, operType, operObject, operObjectKey, operContent, operDateTime, operUser, clientIp;
    public Long getLogId() { return logId; }
    public void setLogId(Long v) { logId = v; }
    public String getSsId() { return ssId; }
    public void setSsId(String v) { ssId = v; }
    public String getOperType() { return operType; }
    public void setOperType(String v) { operType = v; }
    public String getOperObject() { return operObject; }
    public void setOperObject(String v) { operObject = v; }
    public String getOperObjectKey() { return operObjectKey; }
    public void setOperObjectKey(String v) { operObjectKey = v; }
    public String getOperContent() { return operContent; }
    public void setOperContent(String v) { operContent = v; }
    public String getOperDateTime() { return operDateTime; }
    public void setOperDateTime(String v) { operDateTime = v; }
    public String getOperUser() { return operUser; }
    public void setOperUser(String v) { operUser = v; }
    public String getClientIp() { return clientIp; }
    public void setClientIp(String v) { clientIp = v; }
}
