/*
 * MyBatis mapper for jes_inst that lists the distinct institution levels in ascending order, loads
 * one institution by id and partially updates it.
 */
package jes.subsystem.dao;

import java.util.List;

import jes.pub.entity.Inst;

import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

public interface InstMapper {
    @Select("SELECT DISTINCT INST_LEVEL FROM jes_inst ORDER BY INST_LEVEL")
    List<String> getInstLevel();

    @Select("SELECT * FROM jes_inst WHERE INST_ID=#{instId}")
    Inst selectByPrimaryKey(String instId);

    /**
     * Only non-null name, level and parent are written, and the set element drops the trailing
     * comma; with all three null no assignment remains.
     */
    @Update({"<script>UPDATE jes_inst <set><if test='instName != null'>INST_NAME=#{instName},</if>",
        "<if test='instLevel != null'>INST_LEVEL=#{instLevel},</if><if test='parentId != null'>PARENT_ID=#{parentId},</if></set>",
        "WHERE INST_ID=#{instId}</script>"})
    int updateByPrimaryKeySelective(Inst record);
}
