/*
 * Static helpers that look up a jes_config value by key through the shared JdbcTemplate. Overloads
 * fall back to a default when the value is empty or not a number.
 */
package jes.pub.runtime;

import java.util.List;

import jes.subsystem.s.JdbcSupportDAO;
import jes.utils.StringUtil;

/**
 * 系统参数（jes_config），每次读库；数据库不可用时返回缺省值。
 */
public final class JesConfig {

    private JesConfig() {
    }

    public static String getConfigValue(String key) {
        try {
            List<String> values = JdbcSupportDAO.getJdbcTemplate().queryForList(
                    "SELECT CONFIG_VALUE FROM jes_config WHERE CONFIG_KEY=?", String.class, key);
            // When a key has several rows, only the first one returned is used. No row gives null,
            // and any exception, such as no reachable database, also gives null.
            return values.isEmpty() ? null : values.get(0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getConfigValue(String key, String def) {
        String value = getConfigValue(key);
        // Returns def whenever StringUtil.isEmpty reports the looked-up value empty.
        return StringUtil.isEmpty(value) ? def : value;
    }

    public static Long getConfigValue(String key, Long def) {
        try {
            // Surrounding spaces are trimmed, so " 30 " gives 30. A null or non-numeric value
            // throws inside the try and returns def.
            return Long.valueOf(getConfigValue(key).trim());
        } catch (Exception e) {
            return def;
        }
    }
}
