/*
 * MyBatis mapper that inserts notification messages and deletes one by MESSAGE_ID.
 */
package jes.subsystem.dao;

import jes.pub.entity.JesNotifyMessage;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;

public interface JesNotifyMessageMapper {
    /**
     * COALESCE stores 'N' in READ_FLAG when the record's readFlag is null.
     */
    @Insert("INSERT INTO jes_notify_message (MESSAGE_ID, USER_ID, MESSAGE_TITLE, MESSAGE_CONTENT, SEND_USER, SEND_TIME, READ_FLAG) "
            + "VALUES (#{messageId}, #{userId}, #{messageTitle}, #{messageContent}, #{sendUser}, #{sendTime}, COALESCE(#{readFlag}, 'N'))")
    int insert(JesNotifyMessage record);

    /**
     * Returns the deleted row count; JesMessageService.deleteMessage treats 0 as a failed delete.
     */
    @Delete("DELETE FROM jes_notify_message WHERE MESSAGE_ID=#{messageId}")
    int deleteByPrimaryKey(String messageId);
}
