/*
 * MyBatis annotation mapper for the jes_favorite table, whose rows are identified by user, object,
 * subsystem and object type together. The key lookup and the single-row delete share the KEY
 * condition, and the key lookup reuses the result map declared on the menu query. The count and
 * the subsystem-wide delete narrow rows by user and subsystem only.
 */
package jes.subsystem.dao;

import java.util.List;

import jes.pub.entity.Favorite;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Result;
import org.apache.ibatis.annotations.ResultMap;
import org.apache.ibatis.annotations.Results;
import org.apache.ibatis.annotations.Select;

public interface FavoriteMapper {
    String KEY = "USER_ID=#{userId} AND OBJECT_ID=#{objectId} AND SS_ID=#{ssId} AND OBJECT_TYPE=#{objectType}";

    @Insert("INSERT INTO jes_favorite (USER_ID, OBJECT_ID, SS_ID, OBJECT_TYPE, OBJECT_NAME, OBJECT_VALUE) "
            + "VALUES (#{userId}, #{objectId}, #{ssId}, #{objectType}, #{objectName}, #{objectValue})")
    int insert(Favorite record);

    /**
     * Declares BaseResultMap by id so getFavoriteByPrimaryKey can reuse it, with the four key
     * columns marked as id mappings; only OBJECT_TYPE 'menu' rows are returned, sorted by
     * subsystem then object.
     */
    @Results(id = "BaseResultMap", value = {
        @Result(column = "USER_ID", property = "userId", id = true), @Result(column = "OBJECT_ID", property = "objectId", id = true),
        @Result(column = "SS_ID", property = "ssId", id = true), @Result(column = "OBJECT_TYPE", property = "objectType", id = true),
        @Result(column = "OBJECT_NAME", property = "objectName"), @Result(column = "OBJECT_VALUE", property = "objectValue")})
    @Select("SELECT * FROM jes_favorite WHERE USER_ID=#{userId} AND OBJECT_TYPE='menu' ORDER BY SS_ID, OBJECT_ID")
    List<Favorite> selectMenusByUserId(String userId);

    @ResultMap("BaseResultMap")
    @Select("SELECT * FROM jes_favorite WHERE " + KEY)
    Favorite getFavoriteByPrimaryKey(@Param("userId") String userId, @Param("objectId") String objectId,
            @Param("ssId") String ssId, @Param("objectType") String objectType);

    @Select("SELECT COUNT(*) FROM jes_favorite WHERE USER_ID=#{userId} AND SS_ID=#{ssId} AND OBJECT_TYPE='menu'")
    int countFavoritesMenuBySsId(@Param("userId") String userId, @Param("ssId") String ssId);

    /**
     * Removes every favorite of one user in one subsystem for the given type and returns the
     * number of removed rows, 0 when none matched.
     */
    @Delete("DELETE FROM jes_favorite WHERE USER_ID=#{userId} AND SS_ID=#{ssId} AND OBJECT_TYPE=#{objectType}")
    int deleteFavoriteBySubsystem(@Param("userId") String userId, @Param("ssId") String ssId, @Param("objectType") String objectType);

    @Delete("DELETE FROM jes_favorite WHERE " + KEY)
    int deleteFavoriteByPrimaryKey(@Param("userId") String userId, @Param("objectId") String objectId,
            @Param("ssId") String ssId, @Param("objectType") String objectType);
}
