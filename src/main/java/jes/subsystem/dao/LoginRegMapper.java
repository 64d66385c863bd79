/*
 * MyBatis mapper for jes_login_reg, the login registry LoginService uses when BSYS_LOGIN_INDB is
 * Y; rows are inserted at login, counted per user and deleted per user and client IP.
 */
package jes.subsystem.dao;

import jes.pub.entity.LoginReg;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

public interface LoginRegMapper {
    @Select("SELECT * FROM jes_login_reg WHERE LOGIN_ID=#{loginId}")
    LoginReg selectByPrimaryKey(String loginId);

    @Insert("INSERT INTO jes_login_reg (LOGIN_ID, USER_ID, CLIENT_IP, LOGIN_TIME) VALUES (#{loginId}, #{userId}, #{clientIp}, #{loginTime})")
    int insert(LoginReg record);

    /**
     * Deletes all registrations of the user from that client IP, whatever their LOGIN_ID.
     */
    @Delete("DELETE FROM jes_login_reg WHERE USER_ID=#{userId} AND CLIENT_IP=#{clientIp}")
    int deleteByUserIp(@Param("userId") String userId, @Param("clientIp") String clientIp);

    @Select("SELECT COUNT(*) FROM jes_login_reg WHERE USER_ID=#{userId}")
    int countByUserId(String userId);
}
