/*
 * Unwraps the favorites response in two levels: the bean holds a Favorites object, and that
 * object's list carries the UserFavotite entries. Both favorites and list stay null until set, so
 * a reader checks each level before iterating.
 */
package com.torbelio.android.qyerguide.bean.user;

import java.util.List;

/**
 * 用户收藏 (或已购) 列表
 */
public class UserFavoriteBean {

    private Favorites favorites;

    public UserFavoriteBean() {
    }

    public Favorites getFavorites() {
        return favorites;
    }

    public void setFavorites(Favorites favorites) {
        this.favorites = favorites;
    }

    public static class Favorites {
    
        private List<UserFavotite> list;
    
        public List<UserFavotite> getList() {
            return list;
        }
    
        public void setList(List<UserFavotite> list) {
            this.list = list;
        }
    }
}
