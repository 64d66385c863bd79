/*
 * MyBatis mapper for jes_user. Loading a user also loads the subsystems they administer through a
 * nested select on jes_ss_admin. Updates are selective, so callers pass a User that holds only the
 * id and the fields to change, as the services in this package do for wrong-password counts,
 * password resets and profile edits.
 */
package jes.subsystem.dao;

import java.util.List;

import jes.pub.entity.User;

import org.apache.ibatis.annotations.Many;
import org.apache.ibatis.annotations.Result;
import org.apache.ibatis.annotations.Results;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

public interface UserMapper {
    /**
     * USER_ID feeds both userId and the nested selectBusAdminSs call; userId is mapped explicitly
     * because auto-mapping skips columns already named in the result map, while all other columns
     * are auto-mapped.
     */
    @Results({@Result(property = "userId", column = "USER_ID", id = true),
        @Result(property = "busAdminSs", column = "USER_ID", many = @Many(select = "selectBusAdminSs"))})
    @Select("SELECT * FROM jes_user WHERE USER_ID=#{userId}")
    User selectByPrimaryKey(String userId);

    /** 用户管理的子系统 */
    @Select("SELECT SS_ID FROM jes_ss_admin WHERE USER_ID=#{userId} ORDER BY SS_ID")
    List<String> selectBusAdminSs(String userId);

    /**
     * Each non-null property becomes one assignment and the set element strips the trailing comma;
     * USER_ID only selects the row, and a record with nothing but userId set produces no
     * assignments.
     */
    @Update({"<script>UPDATE jes_user <set>",
        "<if test='userName != null'>USER_NAME=#{userName},</if><if test='userCname != null'>USER_CNAME=#{userCname},</if>",
        "<if test='password != null'>PASSWORD=#{password},</if><if test='instId != null'>INST_ID=#{instId},</if>",
        "<if test='departId != null'>DEPART_ID=#{departId},</if><if test='mobile != null'>MOBILE=#{mobile},</if>",
        "<if test='tel != null'>TEL=#{tel},</if><if test='email != null'>EMAIL=#{email},</if>",
        "<if test='enabled != null'>ENABLED=#{enabled},</if><if test='isDelete != null'>IS_DELETE=#{isDelete},</if>",
        "<if test='isUserLocked != null'>IS_USER_LOCKED=#{isUserLocked},</if>",
        "<if test='userLockedReson != null'>USER_LOCKED_RESON=#{userLockedReson},</if>",
        "<if test='wrongPwdCount != null'>WRONG_PWD_COUNT=#{wrongPwdCount},</if>",
        "<if test='passwordInited != null'>PASSWORD_INITED=#{passwordInited},</if>",
        "<if test='isFirstLogin != null'>IS_FIRST_LOGIN=#{isFirstLogin},</if>",
        "<if test='lastModifyDate != null'>LAST_MODIFY_DATE=#{lastModifyDate},</if><if test='mainPage != null'>MAIN_PAGE=#{mainPage},</if>",
        "</set> WHERE USER_ID=#{userId}</script>"})
    int updateByPrimaryKeySelective(User record);

    /**
     * Sets IS_USER_LOCKED to 'Y' unconditionally and reads only userId and userLockedReson from
     * the record.
     */
    @Update("UPDATE jes_user SET IS_USER_LOCKED='Y', USER_LOCKED_RESON=#{userLockedReson} WHERE USER_ID=#{userId}")
    int updateChangeUserLocked(User record);

    /**
     * Rows with ENABLED 'Y' and IS_DELETE 'N'; JesMessageService uses them for publish target 1.
     */
    @Select("SELECT * FROM jes_user WHERE ENABLED='Y' AND IS_DELETE='N'")
    List<User> selectAllActive();
}
