/*
 * Menu row bean. It inherits menuId and ssId from MenuInfoKey and adds the display name, URL,
 * parent menu id and an Integer sort order that may be null.
 */
package jes.pub.entity;

/** 菜单 (jes_menu_info) */
public class MenuInfo extends MenuInfoKey {
    private String menuName, menuUrl, parentId;
    private Integer menuOrder;
    public String getMenuName() { return menuName; }
    public void setMenuName(String v) { menuName = v; }
    public String getMenuUrl() { return menuUrl; }
    public void setMenuUrl(String v) { menuUrl = v; }
    public String getParentId() { return parentId; }
    public void setParentId(String v) { parentId = v; }
    public Integer getMenuOrder() { return menuOrder; }
    public void setMenuOrder(Integer v) { menuOrder = v; }
}
