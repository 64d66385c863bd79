/*
 * MyBatis mapper listing enabled subsystems in SS_ORDER, either all of them or only those a user
 * reaches through enabled roles; the IN subquery returns each subsystem once even when several
 * roles grant it.
 */
package jes.subsystem.dao;

import java.util.List;

import jes.pub.entity.SubSystem;

import org.apache.ibatis.annotations.Select;

public interface SubSystemMapper {
    @Select("SELECT * FROM jes_sub_system WHERE ENABLED='Y' ORDER BY SS_ORDER")
    List<SubSystem> selectSubsystem();

    /** 用户通过其启用的角色可进入的子系统 */
    @Select("SELECT * FROM jes_sub_system S WHERE S.ENABLED='Y' AND S.SS_ID IN (SELECT R.SS_ID FROM jes_auth_role R "
            + "JOIN jes_auth_user_role UR ON UR.ROLE_ID=R.ROLE_ID WHERE UR.USER_ID=#{userId} AND R.ENABLED='Y') ORDER BY S.SS_ORDER")
    List<SubSystem> selectByUserId(String userId);
}
