package jes.ioc.dao.bsys;

import jes.ioc.entity.bsys.BillFeeback;

import org.apache.ibatis.annotations.Insert;

public interface BillFeebackMapper extends BillFeebackMappeDao {
    /**
     * All five columns are bound as VARCHAR, so publishTime must already be a string.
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

    int insertSelective(BillFeeback record);
}
