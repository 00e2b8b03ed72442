/*
 * Wraps the plan returned after one is created; addtodo stays null until set.
 */
package com.torbelio.android.qyerguide.bean.user;

/**
 * 新建行程计划的返回，addtodo 为新计划
 */
public class UserTodoBean {

    private UserPlan addtodo;

    public UserTodoBean() {
    }

    public UserPlan getAddtodo() {
        return addtodo;
    }

    public void setAddtodo(UserPlan addtodo) {
        this.addtodo = addtodo;
    }
}
