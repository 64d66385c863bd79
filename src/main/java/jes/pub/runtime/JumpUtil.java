/*
 * Looks up a function code in the menu table and returns its subsystem id, menu URL and menu name
 * together as one ThreeValues.
 */
package jes.pub.runtime;

import java.util.List;
import java.util.Map;

import jes.subsystem.s.JdbcSupportDAO;
import jes.tools.ThreeValues;

/**
 * 功能码（jes_menu_info.MENU_ID）到子系统、菜单链接和菜单名称。
 */
public final class JumpUtil {

    private JumpUtil() {
    }

    public static ThreeValues<String, String, String> getJumpUrl(String functionCode) {
        List<Map<String, Object>> rows = JdbcSupportDAO.getJdbcTemplate().queryForList(
                "SELECT SS_ID, MENU_URL, MENU_NAME FROM jes_menu_info WHERE MENU_ID=?", functionCode);
        // An unknown code gives a triple of three nulls rather than null, so callers must test
        // each part.
        if (rows.isEmpty()) {
            return new ThreeValues<String, String, String>(null, null, null);
        }
        // If several rows share the MENU_ID, for example under different SS_ID values, only the
        // first one returned is used.
        Map<String, Object> row = rows.get(0);
        return new ThreeValues<String, String, String>((String) row.get("SS_ID"), (String) row.get("MENU_URL"),
                (String) row.get("MENU_NAME"));
    }
}
