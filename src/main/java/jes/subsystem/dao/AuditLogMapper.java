/*
 * MyBatis mapper that appends audit rows and reads back a user's latest row of a given operation
 * type.
 */
package jes.subsystem.dao;

import jes.pub.entity.AuditLog;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * selectLastLogin sorts on LOG_ID DESC and keeps one row with FETCH FIRST 1 ROWS ONLY. This gives
 * the most recently inserted match only because LOG_ID grows with each insert. It returns null
 * when no row matches.
 */
public interface AuditLogMapper {
    /**
     * LOG_ID is left to the database, and useGeneratedKeys copies the new key into record.logId
     * after the insert.
     */
    @Insert("INSERT INTO jes_audit_log (SS_ID, OPER_TYPE, OPER_OBJECT, OPER_OBJECT_KEY, OPER_CONTENT, OPER_DATE_TIME, OPER_USER, CLIENT_IP) "
            + "VALUES (#{ssId}, #{operType}, #{operObject}, #{operObjectKey}, #{operContent}, #{operDateTime}, #{operUser}, #{clientIp})")
    @Options(useGeneratedKeys = true, keyProperty = "logId", keyColumn = "LOG_ID")
    int insert(AuditLog record);

    /** 用户最近一条该类操作记录 */
    @Select("SELECT * FROM jes_audit_log WHERE OPER_USER=#{userId} AND OPER_TYPE=#{operType} ORDER BY LOG_ID DESC FETCH FIRST 1 ROWS ONLY")
    AuditLog selectLastLogin(@Param("userId") String userId, @Param("operType") String operType);
}
