/*
 * Wraps the server time as a string that defaults to empty; nothing here parses it into a number.
 */
package com.torbelio.android.qyerguide.bean.deal.open;

/**
 * 服务器时间 (秒)
 */
public class ServerTime {

    private String time = "";

    public ServerTime() {
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
