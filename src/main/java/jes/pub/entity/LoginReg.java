/*
 * Serializable bean recording one login: the login id, the user, the client IP and the login time,
 * all as strings.
 */
package jes.pub.entity;

import java.io.Serializable;

/** 登录登记 (jes_login_reg) */
public class LoginReg implements Serializable {
    private String loginId, userId, clientIp, loginTime;
    public String getLoginId() { return loginId; }
    public void setLoginId(String v) { loginId = v; }
    public String getUserId() { return userId; }
    public void setUserId(String v) { userId = v; }
    public String getClientIp() { return clientIp; }
    public void setClientIp(String v) { clientIp = v; }
    public String getLoginTime() { return loginTime; }
    public void setLoginTime(String v) { loginTime = v; }
}
