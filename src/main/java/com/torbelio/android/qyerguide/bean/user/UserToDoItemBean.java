/*
 * Unwraps the plan items response in two levels: the bean holds an Itemlist whose item_list
 * carries the UserToDoItem entries. Both levels stay null until set, so an empty response leaves
 * nothing to iterate.
 */
package com.torbelio.android.qyerguide.bean.user;

import java.util.List;

/**
 * 一个行程计划的条目
 */
public class UserToDoItemBean {

    private Itemlist itemlist;

    public UserToDoItemBean() {
    }

    public Itemlist getItemlist() {
        return itemlist;
    }

    public void setItemlist(Itemlist itemlist) {
        this.itemlist = itemlist;
    }

    public static class Itemlist {
    
        private List<UserToDoItem> item_list;
    
        public List<UserToDoItem> getItem_list() {
            return item_list;
        }
    
        public void setItem_list(List<UserToDoItem> item_list) {
            this.item_list = item_list;
        }
    }
}
