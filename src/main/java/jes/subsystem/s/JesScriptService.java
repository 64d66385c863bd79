/*
 * Reads a script's stored content from the jes_script table by type, SS_ID and key, returning null
 * when no row matches.
 */
package jes.subsystem.s;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 数据库中保存的脚本（jes_script）。
 */
@Service
public class JesScriptService {

    /** 脚本内容，未配置时为 null。 */
    public String getScriptContent(String type, String ssId, String key) {
        // queryForList yields an empty list for zero rows, where queryForObject would throw
        // instead.
        List<String> contents = JdbcSupportDAO.getJdbcTemplate().queryForList(
                "SELECT SCRIPT_CONTENT FROM jes_script WHERE SCRIPT_TYPE=? AND SS_ID=? AND SCRIPT_KEY=?",
                String.class, type, ssId, key);
        // With several matches, the first row is returned; the query sets no order.
        return contents.isEmpty() ? null : contents.get(0);
    }
}
