/*
 * Parses an encrypted licence string into its four fields, or falls back to a default instance
 * when parsing fails.
 */
package jes.pub.runtime;

import jes.utils.EncryptUtil;

/**
 * 授权信息：EncryptUtil 加密的 "用户|版本|到期日yyyy-MM-dd|Y/N(CopyRight)"；空或无法解读时为已过期的试用版。
 */
public class License {
    private String user = "";
    private String mode = "试用版";
    private String expirationDate = "1970-01-01";
    private boolean copyRight;

    public static License valueOf(String encrypted) {
        try {
            // The "|" is escaped because split takes a regex. split also drops trailing empty
            // parts, so "a|b|c|" yields only three parts. Index 3 then throws, and the catch
            // returns the default licence. A null decrypt result fails the same way.
            String[] parts = EncryptUtil.decrypt(encrypted).split("\\|");
            License read = new License();
            read.user = parts[0];
            read.mode = parts[1];
            read.expirationDate = parts[2];
            read.copyRight = "Y".equals(parts[3]);
            return read;
        } catch (Exception e) {
            return new License();
        }
    }

    public String getUser() {
        return user;
    }

    public String getMode() {
        return mode;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public boolean isCopyRight() {
        return copyRight;
    }
}
