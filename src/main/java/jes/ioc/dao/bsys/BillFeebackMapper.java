/*
 * Write-side MyBatis mapper for jes_bill_feeback, which inherits the feedback query from
 * BillFeebackMappeDao, so one injected bean both reads and writes feedback.
 */
package jes.ioc.dao.bsys;

import jes.ioc.entity.bsys.BillFeeback;

import org.apache.ibatis.annotations.Insert;

public interface BillFeebackMapper extends BillFeebackMappeDao {
    /**
     * Writes all five columns every time, binding null for any unset property.
     */
    @Insert({
        "insert into jes_bill_feeback (BILL_ID, USER_ID, ",
        "FEEBACK_BODY, PUBLISH_TIME, ",
        "TO_USER_ID)",
        "values (#{billId,jdbcType=VARCHAR}, #{userId,jdbcType=VARCHAR}, ",
        "#{feebackBody,jdbcType=VARCHAR}, #{publishTime,jdbcType=VARCHAR}, ",
        "#{toUserId,jdbcType=VARCHAR})"
    })
    int insert(BillFeeback record);

    /**
     * Lists only non-null properties, and the trim tags strip the trailing comma; with only billId
     * and userId set, the statement becomes insert into jes_bill_feeback (BILL_ID,USER_ID) values
     * (?,?).
     */
    @Insert({"<script>insert into jes_bill_feeback <trim prefix='(' suffix=')' suffixOverrides=','>",
        "<if test='billId != null'>BILL_ID,</if><if test='userId != null'>USER_ID,</if><if test='feebackBody != null'>FEEBACK_BODY,</if>",
        "<if test='publishTime != null'>PUBLISH_TIME,</if><if test='toUserId != null'>TO_USER_ID,</if></trim>",
        "<trim prefix='values (' suffix=')' suffixOverrides=','>",
        "<if test='billId != null'>#{billId,jdbcType=VARCHAR},</if><if test='userId != null'>#{userId,jdbcType=VARCHAR},</if>",
        "<if test='feebackBody != null'>#{feebackBody,jdbcType=VARCHAR},</if><if test='publishTime != null'>#{publishTime,jdbcType=VARCHAR},</if>",
        "<if test='toUserId != null'>#{toUserId,jdbcType=VARCHAR},</if></trim></script>"
    })
    int insertSelective(BillFeeback record);
}
