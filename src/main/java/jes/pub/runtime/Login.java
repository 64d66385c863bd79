/*
 * Per-session login record. It holds the User, the login id, the client IP, a locale and a map of
 * named attributes, and it builds a small call-info map. LoginManager can bind an instance to the
 * current thread.
 */
package jes.pub.runtime;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import jes.pub.entity.User;

/**
 * 会话中的登录信息（会话属性 "login"）。登录号为 userId@clientIp@毫秒数。
 */
public class Login implements Serializable {
    private static final long serialVersionUID = 1L;

    private User user;
    private String loginId;
    private String clientIp;
    private boolean logined;
    private String localeLanguage;
    /**
     * A repeated name overwrites the earlier value, and null names and values are accepted.
     * Serializing a Login fails if any attribute value is not serializable.
     */
    private final HashMap<String, Object> attributes = new HashMap<String, Object>();

    public static String[] parseLoginId(String loginId) {
        // Splits on every "@", so "u1@ip@123" gives {"u1","ip","123"}. A userId containing "@"
        // yields more parts, and a null loginId throws.
        return loginId.split("@");
    }

    public String getUserId() {
        // Returns null instead of throwing when no user has been set yet.
        return user == null ? null : user.getUserId();
    }

    public Map<String, Object> getCallInfoMap() {
        // Builds a fresh map on each call, so callers may change it freely; both values are null
        // before login.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", getUserId());
        map.put("loginId", loginId);
        return map;
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public boolean isLogined() {
        return logined;
    }

    public void setLogined(boolean logined) {
        this.logined = logined;
    }

    public String getLocaleLanguage() {
        return localeLanguage;
    }

    public void setLocaleLanguage(String localeLanguage) {
        this.localeLanguage = localeLanguage;
    }
}
