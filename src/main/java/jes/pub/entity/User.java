/*
 * Serializable user bean that also prepares its own password for storage. encryptPassword rewrites
 * the password field in place and calls the static digest helper to turn plain text into a
 * 64-character lowercase hex SHA-256 string. The bean can therefore be saved holding either a new
 * plain password or an already digested one. busAdminSs starts as an empty list and wrongPwdCount
 * is a nullable Integer; every other field is a string.
 */
package jes.pub.entity;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/** 用户 (jes_user) */
public class User implements Serializable {
    /**
     * Starts empty rather than null, so callers can add subsystem ids at once; the setter replaces
     * the list with whatever is passed, null included.
     */
    private List<String> busAdminSs = new ArrayList<>();
    private String userId, userName, userCname, password, instId, departId, mobile, tel, email, enabled, isDelete, isUserLocked, userLockedReson, passwordInited, isFirstLogin, lastModifyDate, mainPage;
    private Integer wrongPwdCount;

    /** 密码加密：空密码置 null，已是摘要的保持不变，否则替换为 SHA-256 十六进制摘要 */
    public void encryptPassword() {
        // Blank input such as "   " becomes null instead of the digest of whitespace, and the
        // method returns before any hashing.
        if (password == null || password.trim().isEmpty()) { password = null; return; }
        // A value of exactly 64 lowercase hex characters is taken as already digested, so calling
        // this twice does not hash twice.
        if (!password.matches("[0-9a-f]{64}")) password = digest(password);
    }
    /** 密码的单向摘要（SHA-256，无盐）。 */
    public static String digest(String text) {
        // SHA-256 is an algorithm every Java platform must provide, so the checked exception is
        // rewrapped as IllegalStateException. A null text throws when getBytes is called.
        try {
            StringBuilder sb = new StringBuilder();
            // The text is encoded as UTF-8, then each of the 32 digest bytes is printed as two
            // lowercase hex digits, giving 64 characters; for example, byte 0x0a becomes "0a".
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
    }
    public String getUserId() { return userId; }
    public void setUserId(String v) { userId = v; }
    public String getUserName() { return userName; }
    public void setUserName(String v) { userName = v; }
    public String getUserCname() { return userCname; }
    public void setUserCname(String v) { userCname = v; }
    public String getPassword() { return password; }
    public void setPassword(String v) { password = v; }
    public String getInstId() { return instId; }
    public void setInstId(String v) { instId = v; }
    public String getDepartId() { return departId; }
    public void setDepartId(String v) { departId = v; }
    public String getMobile() { return mobile; }
    public void setMobile(String v) { mobile = v; }
    public String getTel() { return tel; }
    public void setTel(String v) { tel = v; }
    public String getEmail() { return email; }
    public void setEmail(String v) { email = v; }
    public String getEnabled() { return enabled; }
    public void setEnabled(String v) { enabled = v; }
    public String getIsDelete() { return isDelete; }
    public void setIsDelete(String v) { isDelete = v; }
    public String getIsUserLocked() { return isUserLocked; }
    public void setIsUserLocked(String v) { isUserLocked = v; }
    public String getUserLockedReson() { return userLockedReson; }
    public void setUserLockedReson(String v) { userLockedReson = v; }
    public Integer getWrongPwdCount() { return wrongPwdCount; }
    public void setWrongPwdCount(Integer v) { wrongPwdCount = v; }
    public String getPasswordInited() { return passwordInited; }
    public void setPasswordInited(String v) { passwordInited = v; }
    public String getIsFirstLogin() { return isFirstLogin; }
    public void setIsFirstLogin(String v) { isFirstLogin = v; }
    public String getLastModifyDate() { return lastModifyDate; }
    public void setLastModifyDate(String v) { lastModifyDate = v; }
    public String getMainPage() { return mainPage; }
    public void setMainPage(String v) { mainPage = v; }
    public List<String> getBusAdminSs() { return busAdminSs; }
    public void setBusAdminSs(List<String> v) { busAdminSs = v; }
}
