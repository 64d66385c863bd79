/*
 * Serializable two-part key of a menu, made of a menu id plus a subsystem id; the no-arg
 * constructor leaves both null, and the other sets both at once.
 */
package jes.pub.entity;

import java.io.Serializable;

/** 菜单主键 */
public class MenuInfoKey implements Serializable {
    private String menuId, ssId;

    public MenuInfoKey() {}
    public MenuInfoKey(String menuId, String ssId) { this.menuId = menuId; this.ssId = ssId; }
    public String getMenuId() { return menuId; }
    public void setMenuId(String v) { menuId = v; }
    public String getSsId() { return ssId; }
    public void setSsId(String v) { ssId = v; }
}
