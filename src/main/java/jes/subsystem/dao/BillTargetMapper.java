/*
 * MyBatis mapper for notice-target rows. It offers two insert styles plus updates that set the
 * acknowledge and reminder flags for one notice and user.
 */
package jes.subsystem.dao;

import jes.pub.entity.BillTarget;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Update;

/**
 * Both updates match on billId and userId and return the affected row count, which is 0 when that
 * pair has no target row. updateBillTarget also stamps KNOW_TIME as yyyy-MM-dd HH:mm:ss and
 * overwrites it again if called twice.
 */
public interface BillTargetMapper {
    /**
     * Writes every column. COALESCE turns a null knowFlag or remindFlag into 'N', so a new target
     * starts unacknowledged and unreminded unless the flags are set.
     */
    @Insert("INSERT INTO jes_bill_target (BILL_ID, USER_ID, KNOW_FLAG, KNOW_TIME, REMIND_FLAG) "
            + "VALUES (#{billId}, #{userId}, COALESCE(#{knowFlag}, 'N'), #{knowTime}, COALESCE(#{remindFlag}, 'N'))")
    int insert(BillTarget record);

    /**
     * Only non-null properties are listed, so omitted flags get the column default instead of the
     * 'N' that insert supplies.
     */
    @Insert({"<script>INSERT INTO jes_bill_target <trim prefix='(' suffix=')' suffixOverrides=','>",
        "<if test='billId != null'>BILL_ID,</if><if test='userId != null'>USER_ID,</if><if test='knowFlag != null'>KNOW_FLAG,</if>",
        "<if test='knowTime != null'>KNOW_TIME,</if><if test='remindFlag != null'>REMIND_FLAG,</if></trim>",
        "<trim prefix='VALUES (' suffix=')' suffixOverrides=','>",
        "<if test='billId != null'>#{billId},</if><if test='userId != null'>#{userId},</if><if test='knowFlag != null'>#{knowFlag},</if>",
        "<if test='knowTime != null'>#{knowTime},</if><if test='remindFlag != null'>#{remindFlag},</if></trim></script>"})
    int insertSelective(BillTarget record);

    /** 确认公告 */
    @Update("UPDATE jes_bill_target SET KNOW_FLAG='Y', KNOW_TIME=FORMATDATETIME(CURRENT_TIMESTAMP,'yyyy-MM-dd HH:mm:ss') "
            + "WHERE BILL_ID=#{billId} AND USER_ID=#{userId}")
    int updateBillTarget(@Param("billId") String billId, @Param("userId") String userId);

    /** 公告提醒完成 */
    @Update("UPDATE jes_bill_target SET REMIND_FLAG='Y' WHERE BILL_ID=#{billId} AND USER_ID=#{userId}")
    int updateBillTargetRet(@Param("billId") String billId, @Param("userId") String userId);
}
