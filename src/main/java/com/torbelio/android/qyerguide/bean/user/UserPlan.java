/*
 * Describes one user trip plan: a string id, a title, how many items it holds, whether it already
 * contains the current poi, and a cover. The string fields start empty, while the numeric and
 * boolean fields start at 0 and false.
 */
package com.torbelio.android.qyerguide.bean.user;

/**
 * 用户的一个行程计划
 */
public class UserPlan {

    private String todo_id = "";
    private String title = "";
    private int item_total; // 计划中的条目数
    private boolean has_poi; // 是否已包含当前 poi
    /**
     * Null until set, unlike the string fields, so a reader must check it before reading w800.
     */
    private TodoCover todo_cover;

    public UserPlan() {
    }

    public String getTodo_id() {
        return todo_id;
    }

    public void setTodo_id(String todo_id) {
        this.todo_id = todo_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getItem_total() {
        return item_total;
    }

    public void setItem_total(int item_total) {
        this.item_total = item_total;
    }

    public boolean isHas_poi() {
        return has_poi;
    }

    public void setHas_poi(boolean has_poi) {
        this.has_poi = has_poi;
    }

    public TodoCover getTodo_cover() {
        return todo_cover;
    }

    public void setTodo_cover(TodoCover todo_cover) {
        this.todo_cover = todo_cover;
    }

    public static class TodoCover {
    
        /**
         * Starts empty rather than null, so a cover with no image still yields a string.
         */
        private String w800 = "";
    
        public String getW800() {
            return w800;
        }
    
        public void setW800(String w800) {
            this.w800 = w800;
        }
    }
}
