/*
 * MyBatis mapper for notices and a user's notification messages. The shared SQL fragments COLS,
 * CURRENT, HISTORY and MESSAGES are concatenated into the annotations, so each list query and its
 * matching count query filter the same rows. Current notices come through the target join for one
 * user. History covers notices the user published or is targeted by. insertSelective stores a
 * notice with optional attachment bytes.
 */
package jes.subsystem.dao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jes.pub.entity.Billboard;
import jes.pub.entity.BillboardWithBLOBs;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.session.RowBounds;

/** 公告；“当前”公告指 EXPIRED_TIME 不早于所给日期（取前10位） */
public interface BillboardMapper {
    /**
     * Notice columns without attachment bytes, matching Billboard's fields; used wherever a
     * Billboard or a plain map is returned.
     */
    String COLS = "B.BILL_ID, B.BILL_TITLE, B.BILL_BODY, B.PUBLISH_USER, B.PUBLISH_TIME, B.EXPIRED_TIME, B.PUBLISH_TARGET, "
            + "B.PUBLISH_TARGET_PARENT, B.ATT1_NAME, B.ATT2_NAME, B.ATT3_NAME";
    /**
     * The join keeps only notices addressed to userId. LEFT(currentDate,10) keeps the date part,
     * so "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd". Because the test is >=, a notice expiring
     * that same day still counts.
     */
    String CURRENT = " FROM jes_billboard B JOIN jes_bill_target T ON T.BILL_ID=B.BILL_ID "
            + "WHERE T.USER_ID=#{userId} AND B.EXPIRED_TIME >= LEFT(#{currentDate},10)";
    /**
     * Covers both notices the user published and notices that target them, with an optional
     * title-substring filter. The <if> element only works inside <script>, so every query using
     * this fragment wraps it.
     */
    String HISTORY = " FROM jes_billboard B WHERE (B.PUBLISH_USER=#{userId} OR B.BILL_ID IN "
            + "(SELECT BILL_ID FROM jes_bill_target WHERE USER_ID=#{userId}))"
            + "<if test=\"billTitle != null and billTitle != ''\"> AND B.BILL_TITLE LIKE CONCAT('%', #{billTitle}, '%')</if>";
    /**
     * Applies the same optional-title pattern to the user's messages; an empty title is treated
     * like null, so no filter is added.
     */
    String MESSAGES = " FROM jes_notify_message WHERE USER_ID=#{userId}"
            + "<if test=\"messageTitle != null and messageTitle != ''\"> AND MESSAGE_TITLE LIKE CONCAT('%', #{messageTitle}, '%')</if>";

    /**
     * Returns each current notice as a string map with this user's KNOW_FLAG and REMIND_FLAG
     * added, newest publish time first.
     */
    @Select("SELECT " + COLS + ", T.KNOW_FLAG, T.REMIND_FLAG" + CURRENT + " ORDER BY B.PUBLISH_TIME DESC")
    List<HashMap<String, String>> billboardList(@Param("userId") String userId, @Param("currentDate") String currentDate);

    /**
     * Counts exactly the rows billboardList returns for the same arguments.
     */
    @Select("SELECT COUNT(*)" + CURRENT)
    int billboardCount(@Param("userId") String userId, @Param("currentDate") String currentDate);

    /**
     * Counts current notices this user has not acknowledged; a NULL KNOW_FLAG is not counted
     * because only 'N' matches.
     */
    @Select("SELECT COUNT(*)" + CURRENT + " AND T.KNOW_FLAG='N'")
    int getUnknownBillCount(@Param("userId") String userId, @Param("currentDate") String currentDate);

    /**
     * Each optional column and its value are emitted under the same null test, which keeps the
     * column list and the VALUES list aligned; attachment bytes are written only when present.
     */
    @Insert({"<script>INSERT INTO jes_billboard <trim prefix='(' suffix=')' suffixOverrides=','>",
        "<if test='billId != null'>BILL_ID,</if><if test='billTitle != null'>BILL_TITLE,</if><if test='billBody != null'>BILL_BODY,</if>",
        "<if test='publishUser != null'>PUBLISH_USER,</if><if test='publishTime != null'>PUBLISH_TIME,</if>",
        "<if test='expiredTime != null'>EXPIRED_TIME,</if><if test='publishTarget != null'>PUBLISH_TARGET,</if>",
        "<if test='publishTargetParent != null'>PUBLISH_TARGET_PARENT,</if>",
        "<if test='att1Name != null'>ATT1_NAME,</if><if test='attachment1 != null'>ATTACHMENT1,</if>",
        "<if test='att2Name != null'>ATT2_NAME,</if><if test='attachment2 != null'>ATTACHMENT2,</if>",
        "<if test='att3Name != null'>ATT3_NAME,</if><if test='attachment3 != null'>ATTACHMENT3,</if></trim>",
        "<trim prefix='VALUES (' suffix=')' suffixOverrides=','>",
        "<if test='billId != null'>#{billId},</if><if test='billTitle != null'>#{billTitle},</if><if test='billBody != null'>#{billBody},</if>",
        "<if test='publishUser != null'>#{publishUser},</if><if test='publishTime != null'>#{publishTime},</if>",
        "<if test='expiredTime != null'>#{expiredTime},</if><if test='publishTarget != null'>#{publishTarget},</if>",
        "<if test='publishTargetParent != null'>#{publishTargetParent},</if>",
        "<if test='att1Name != null'>#{att1Name},</if><if test='attachment1 != null'>#{attachment1},</if>",
        "<if test='att2Name != null'>#{att2Name},</if><if test='attachment2 != null'>#{attachment2},</if>",
        "<if test='att3Name != null'>#{att3Name},</if><if test='attachment3 != null'>#{attachment3},</if></trim></script>"})
    int insertSelective(BillboardWithBLOBs record);

    /**
     * Unlike billboardListHistoryQuery, this has no title filter, no paging and no BILL_ID
     * tie-break; the single String argument binds to every #{userId}.
     */
    @Select("SELECT " + COLS + " FROM jes_billboard B WHERE B.PUBLISH_USER=#{userId} OR B.BILL_ID IN "
            + "(SELECT BILL_ID FROM jes_bill_target WHERE USER_ID=#{userId}) ORDER BY B.PUBLISH_TIME DESC")
    List<HashMap<String, String>> billboardListHistory(String userId);

    /**
     * Returns null when no notice has that id; attachment bytes are not loaded.
     */
    @Select("SELECT " + COLS + " FROM jes_billboard B WHERE B.BILL_ID=#{billId}")
    Billboard getBillboardById(String billId);

    /**
     * Paged through RowBounds, which MyBatis applies by skipping rows of the result. BILL_ID
     * breaks ties on equal publish times, so page boundaries stay stable. mp must hold userId and
     * may hold billTitle.
     */
    @Select("<script>SELECT " + COLS + HISTORY + " ORDER BY B.PUBLISH_TIME DESC, B.BILL_ID</script>")
    List<HashMap<String, String>> billboardListHistoryQuery(RowBounds rowBounds, Map<String, String> mp);

    /**
     * Applies the same filter as billboardListHistoryQuery and gives the total for its pager.
     */
    @Select("<script>SELECT COUNT(*)" + HISTORY + "</script>")
    int billboardPageCount(HashMap<String, String> mp);

    /**
     * Paged message list that uses MESSAGE_ID as the tie-breaker; mp needs userId and may carry
     * messageTitle.
     */
    @Select("<script>SELECT MESSAGE_ID, USER_ID, MESSAGE_TITLE, MESSAGE_CONTENT, SEND_USER, SEND_TIME, READ_FLAG" + MESSAGES
            + " ORDER BY SEND_TIME DESC, MESSAGE_ID</script>")
    List<HashMap<String, String>> messagesHistoryQuery(RowBounds rowBounds, HashMap<String, String> mp);

    /**
     * Gives the total for messagesHistoryQuery under the same filter.
     */
    @Select("<script>SELECT COUNT(*)" + MESSAGES + "</script>")
    int messagePageCount(HashMap<String, String> mp);

    /**
     * Removes only the jes_billboard row and returns 0 for an unknown id.
     */
    @Delete("DELETE FROM jes_billboard WHERE BILL_ID=#{billId}")
    int deleteByPrimaryKey(String billId);
}
