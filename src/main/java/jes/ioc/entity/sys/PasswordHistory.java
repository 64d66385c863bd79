/*
 * Serializable bean for one password history row: user id, stored password text and expiry time as
 * a string, written and read by PasswordHistoryMapper.
 */
package jes.ioc.entity.sys;

import java.io.Serializable;

/** 密码历史 (jes_password_history) */
public class PasswordHistory implements Serializable {
    private String userId, password, expiryTime;
    public String getUserId() { return userId; }
    public void setUserId(String v) { userId = v; }
    public String getPassword() { return password; }
    public void setPassword(String v) { password = v; }
    public String getExpiryTime() { return expiryTime; }
    public void setExpiryTime(String v) { expiryTime = v; }
}
