/*
 * Builds the current user's menu tree for one subsystem from the menus granted by enabled roles.
 * Nodes are maps with id, text, menuUrl, ssUrl, children and leaf, and they are linked by parentId
 * only after all nodes exist. Menus arrive in MENU_ORDER, MENU_ID order, which also sets sibling
 * order.
 */
package jes.subsystem.s;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jes.pub.entity.MenuInfo;
import jes.pub.runtime.LoginManager;
import jes.subsystem.dao.MenuInfoMapper;
import jes.utils.StringUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 子系统菜单：当前用户有权的菜单及菜单树。
 */
@Service
public class SsMenuService {
    @Autowired
    private MenuInfoMapper menuInfoMapper;

    /** 当前用户在子系统中的菜单树；outerUrl 不空时 ssUrl 为 outerUrl/menuUrl。 */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> allTree(String outerUrl, String ssId) {
        List<MenuInfo> menus = getAuthorityMenu(ssId, LoginManager.getUserId());
        // Keyed by menu id in query order; linking waits for the second loop because a parent may
        // come after its child in that order.
        Map<String, Map<String, Object>> nodes = new LinkedHashMap<String, Map<String, Object>>();
        for (MenuInfo menu : menus) {
            String menuUrl = menu.getMenuUrl() == null ? "" : menu.getMenuUrl();
            Map<String, Object> node = new HashMap<String, Object>();
            node.put("id", menu.getMenuId());
            node.put("text", menu.getMenuName());
            node.put("menuUrl", menuUrl);
            // For example, outerUrl "/app" and menuUrl "a.do" give "/app/a.do", while a blank
            // outerUrl keeps "a.do".
            node.put("ssUrl", StringUtil.isBlank(outerUrl) ? menuUrl : outerUrl + "/" + menuUrl);
            node.put("children", new ArrayList<Map<String, Object>>());
            nodes.put(menu.getMenuId(), node);
        }
        List<Map<String, Object>> roots = new ArrayList<Map<String, Object>>();
        for (MenuInfo menu : menus) {
            // A menu whose parent is null or not among the granted menus becomes a root.
            Map<String, Object> parent = menu.getParentId() == null ? null : nodes.get(menu.getParentId());
            List<Map<String, Object>> siblings = parent == null ? roots : (List<Map<String, Object>>) parent.get("children");
            siblings.add(nodes.get(menu.getMenuId()));
        }
        for (Map<String, Object> node : nodes.values()) {
            // leaf is true only for nodes that received no children.
            node.put("leaf", ((List<?>) node.get("children")).isEmpty());
        }
        return roots;
    }

    public List<MenuInfo> getAuthorityMenu(String ssId, String userId) {
        return menuInfoMapper.selectAuthorityMenu(ssId, userId);
    }
}
