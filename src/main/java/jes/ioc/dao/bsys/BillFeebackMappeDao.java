/*
 * MyBatis mapper that lists one bill's feedback rows as column maps, adding USER_CNAME by inner
 * join, so feedback without a matching jes_user row is dropped.
 */
package jes.ioc.dao.bsys;

import java.util.HashMap;
import java.util.List;

import org.apache.ibatis.annotations.Select;

public interface BillFeebackMappeDao {

    @Select("SELECT F.USER_ID, F.FEEBACK_BODY, F.PUBLISH_TIME,U.USER_CNAME " +
            " FROM jes_bill_feeback F JOIN jes_user U ON F.USER_ID=U.USER_ID " +
            "WHERE F.BILL_ID=#{billId,jdbcType=VARCHAR}")
    List<HashMap<String, String>> getBillFeeback(String billId);
}
