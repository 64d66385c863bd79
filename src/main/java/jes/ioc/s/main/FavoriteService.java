/*
 * Spring service that saves a user's menu bookmark as a Favorite with type "menu", and reads a
 * user's bookmarked menus back through FavoriteMapper.
 */
package jes.ioc.s.main;

import java.util.List;

import jes.pub.entity.Favorite;
import jes.subsystem.dao.FavoriteMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 资源收藏
 * 
 */
@Service
public class FavoriteService {

    @Autowired
    private FavoriteMapper favoriteMapper;

    /**
     * 添加用户收藏
     * 
     * @param ssId
     *            子系统ID
     * @param menuId
     *            收藏的菜单ID
     * @param userId
     *            用户ID
     * @param menuName
     *            菜单名称
     * @param menuUrl
     *            菜单链接
     * @return int
     */
    public int insert(String ssId, String menuId, String userId, String menuName,
            String menuUrl) {

        // The menu id, name and URL go into the generic object id, name and value fields, and the
        // fixed type "menu" marks them as menu bookmarks.
        Favorite favorite = new Favorite();
        favorite.setUserId(userId);
        favorite.setObjectId(menuId);
        favorite.setSsId(ssId);
        favorite.setObjectName(menuName);
        favorite.setObjectValue(menuUrl);
        favorite.setObjectType("menu");
        return favoriteMapper.insert(favorite);
    }

    /**
     * 根据当前用户查询其关注的菜单
     * 
     * @param userId
     * @return
     */
    public List<Favorite> getMyFavorite4Menu(String userId) {
        // Delegates entirely to the mapper, so which favorites count as menus is decided by its
        // query.
        return favoriteMapper.selectMenusByUserId(userId);
    }

}
