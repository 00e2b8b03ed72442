package com.torbelio.android.qyerguide.bean.user;

import java.util.List;

/**
 * 用户的行程计划列表
 */
public class UserPlanBean {

    /**
     * Stays null until set, so callers check it before reaching the list.
     */
    private Plans plans;

    public UserPlanBean() {
    }

    public Plans getPlans() {
        return plans;
    }

    public void setPlans(Plans plans) {
        this.plans = plans;
    }

    public static class Plans {
    
        private List<UserPlan> todo_list;
    
        public List<UserPlan> getTodo_list() {
            return todo_list;
        }
    
        public void setTodo_list(List<UserPlan> todo_list) {
            this.todo_list = todo_list;
        }
    }
}
