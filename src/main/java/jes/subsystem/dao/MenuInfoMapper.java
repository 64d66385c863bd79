/*
 * MyBatis mapper for jes_menu_info that fetches one menu by its menu and subsystem ids and lists
 * the menus a user reaches through enabled roles.
 */
package jes.subsystem.dao;

import java.util.List;

import jes.pub.entity.MenuInfo;
import jes.pub.entity.MenuInfoKey;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

public interface MenuInfoMapper {
    /**
     * MenuInfoKey must expose menuId and ssId properties, which bind the two placeholders.
     */
    @Select("SELECT * FROM jes_menu_info WHERE MENU_ID=#{menuId} AND SS_ID=#{ssId}")
    MenuInfo getMenuInfoByMenuId(MenuInfoKey key);

    /** 子系统中经用户启用的角色授权的菜单 */
    @Select("SELECT * FROM jes_menu_info M WHERE M.SS_ID=#{ssId} AND M.MENU_ID IN (SELECT RM.MENU_ID FROM jes_auth_role_menu RM "
            + "JOIN jes_auth_role R ON R.ROLE_ID=RM.ROLE_ID JOIN jes_auth_user_role UR ON UR.ROLE_ID=R.ROLE_ID "
            + "WHERE RM.SS_ID=#{ssId} AND R.ENABLED='Y' AND UR.USER_ID=#{userId}) ORDER BY M.MENU_ORDER, M.MENU_ID")
    List<MenuInfo> selectAuthorityMenu(@Param("ssId") String ssId, @Param("userId") String userId);
}
