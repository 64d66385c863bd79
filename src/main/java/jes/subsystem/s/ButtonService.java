/*
 * Looks up a button configuration row by subsystem and key through the shared JdbcTemplate and
 * builds a default button when no row exists.
 */
package jes.subsystem.s;

import java.util.List;

import jes.pub.entity.Button;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Service;

/**
 * 按钮配置（jes_button）。
 */
@Service
public class ButtonService {

    /** 子系统的按钮；未配置时返回一个隐藏的按钮，从不返回 null。 */
    public Button getButtonByKey(String ssId, String key) {
        List<Button> buttons = JdbcSupportDAO.getJdbcTemplate().query(
                "SELECT * FROM jes_button WHERE SS_ID=? AND BUTTON_KEY=?",
                new BeanPropertyRowMapper<Button>(Button.class), ssId, key);
        // If several rows match, the first one the database returns is used, because the query
        // sets no order.
        if (!buttons.isEmpty()) {
            return buttons.get(0);
        }
        // Fallback example: key 'save' yields a hidden button whose text is 'save'.
        Button button = new Button();
        button.setSsId(ssId);
        button.setButtonKey(key);
        button.setButtonText(key);
        button.setButtonHidden("Y");
        return button;
    }
}
