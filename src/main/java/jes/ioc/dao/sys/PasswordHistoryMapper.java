/*
 * MyBatis mapper for the password history table. It records a user's past passwords with an expiry
 * time. It reads them back in two ways: it finds a matching password still recorded after a given
 * time, or it lists a user's entries newest first.
 */
package jes.ioc.dao.sys;

import java.util.List;
import java.util.Map;

import jes.ioc.entity.sys.PasswordHistory;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.session.RowBounds;

public interface PasswordHistoryMapper {
    /**
     * Only non-null properties become columns and values, and the trim elements drop the trailing
     * comma. For example, a record with only userId set inserts just USER_ID.
     */
    @Insert({"<script>INSERT INTO jes_password_history <trim prefix='(' suffix=')' suffixOverrides=','>",
        "<if test='userId != null'>USER_ID,</if><if test='password != null'>PASSWORD,</if><if test='expiryTime != null'>EXPIRY_TIME,</if></trim>",
        "<trim prefix='VALUES (' suffix=')' suffixOverrides=','>",
        "<if test='userId != null'>#{userId},</if><if test='password != null'>#{password},</if><if test='expiryTime != null'>#{expiryTime},</if>",
        "</trim></script>"})
    int insertSelective(PasswordHistory record);

    /** 指定日期之后失效的相同密码 */
    @Select("SELECT * FROM jes_password_history WHERE USER_ID=#{userId} AND PASSWORD=#{password} AND EXPIRY_TIME >= #{expiryTime}")
    List<PasswordHistory> selectPwdHisInDays(Map<String, String> map);

    /**
     * RowBounds limits the rows MyBatis hands back, so passing new RowBounds(0, N) yields only the
     * latest N entries.
     */
    @Select("SELECT * FROM jes_password_history WHERE USER_ID=#{userId} ORDER BY EXPIRY_TIME DESC")
    List<PasswordHistory> selectUserPwdHis(RowBounds rowBounds, String userId);
}
