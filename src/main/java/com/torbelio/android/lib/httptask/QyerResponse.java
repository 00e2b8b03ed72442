/*
 * Wraps one API reply: a status code, an info message, the parsed data and a flag for data that
 * could not be parsed.
 */
package com.torbelio.android.lib.httptask;

/**
 * 接口返回的结果：状态0为成功，info为提示信息，data为解析后的数据
 * 
 * @param <T>
 *            data的类型
 */
public class QyerResponse<T> {

    private int     status;
    private String  info = "";
    private T       data;
    private boolean parseBroken;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public T getData() {
        return data;
    }

    /**
     * 按T保存，不检查类型；类型不符时在取用处抛出ClassCastException
     */
    @SuppressWarnings("unchecked")
    public void setData(Object data) {
        this.data = (T) data;
    }

    /**
     * 标记返回数据无法解析
     */
    public void setParseBrokenStatus() {
        parseBroken = true;
    }

    public boolean isParseBroken() {
        return parseBroken;
    }

    /**
     * Success needs both a parsable reply and status 0. For example, a reply with status 0 on
     * which setParseBrokenStatus was already called still returns false.
     */
    public boolean isSuccess() {
        return !parseBroken && status == 0;
    }
}
