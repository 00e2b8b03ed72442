/*
 * Holds two push switches, one for new guides and one for guide updates, that are sent to the
 * server.
 */
package com.torbelio.android.qyerguide.bean.setting;

/**
 * 提交给服务器的推送开关状态
 */
public class PushStateInfo {

    /**
     * Both are primitive booleans, so a fresh object reports both switches off until the setters
     * run.
     */
    private boolean new_guide_push_state;
    private boolean update_guide_push_state;

    public PushStateInfo() {
    }

    public boolean isNew_guide_push_state() {
        return new_guide_push_state;
    }

    public void setNew_guide_push_state(boolean new_guide_push_state) {
        this.new_guide_push_state = new_guide_push_state;
    }

    public boolean isUpdate_guide_push_state() {
        return update_guide_push_state;
    }

    public void setUpdate_guide_push_state(boolean update_guide_push_state) {
        this.update_guide_push_state = update_guide_push_state;
    }
}
