/*
 * Turns an HTTP response body into a QyerResponse and routes it to a subclass's onTaskResult or
 * onTaskFailed. onTaskResponse accepts two JSON shapes: one that carries error_code, and one with
 * status, info and data, where status 1 is stored as 0. On success the data string is parsed with
 * fastjson into the class given to the constructor, as a list when it starts with "[".
 * onTaskSuccess and onTaskFailed then dispatch the result. For a set of login and device error
 * codes they broadcast LOGIN_FAIL_ACTION before the subclass sees the failure.
 */
package com.torbelio.android.lib.httptask;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.rentalor.context.ExApplication;
import com.rentalor.http.task.listener.HttpTaskStringListener;
import com.rentalor.util.LogMgr;

import java.lang.reflect.Field;

import org.json.JSONObject;

public abstract class QyerJsonListener<T> implements HttpTaskStringListener<QyerResponse<T>> {

    /**
     * Action of the broadcast sent by handleFailedCode. Receivers get the code under "failedCode"
     * and the message under "msg".
     */
    public static final  String LOGIN_FAIL_ACTION       = "com.torbelio.android.guide.lib.httptask.loginaction";
    public static final int    ERROR_USER_TOKEN_NOT_FIND = 20003;
    public static final int    ERROR_USER_TOKEN_EXPIRED  = 20004;
    public static final int    ERROR_USER_PASSWORD  = 20323;
    public static final int    ERROR_USER_FORBID  = 20324;
    public static final int     ERROR_AUTHORIZE_NAME = 20325;
    public static final int    ERROR_ACCOUNT_SECURITY  = 20326;
    public  static final int GUIDE_LOGIN_ERROR = 500401;
    public  static final int GUIDE_DEVICE_ERROR1 = 403103;
    public  static final int GUIDE_DEVICE_ERROR2 = 403105;

    /**
     * Target class for parsing data. It is also used to create an empty instance when data is
     * empty, and to supply field names when looking up error messages.
     */
    protected Class<?>          mClazz;

    public QyerJsonListener(Class<?> clazz) {
        mClazz = clazz;
    }

    @Override
    public void onTaskPre() {
    }

    @Override
    public QyerResponse<T> onTaskResponse(String content) {
        QyerResponse<T> response = new QyerResponse<>();
        // A null or empty body is marked parse-broken, which onTaskSuccess turns into
        // onTaskFailed(-9, "").
        if (TextUtils.isEmpty(content)) {
            response.setParseBrokenStatus();
        } else {
            try {
                JSONObject result = new JSONObject(content);
                if (LogMgr.isDebug())
                    LogMgr.d(result.toString());
                // data为可能为{}, []等, 直接解析会错
                String data = result.optString("data");

                if (result.has("error_code")) {
                    // The error code is stored as the status unchanged. data is then re-read with
                    // getString, which throws if it is absent and so marks the response broken.
                    response.setStatus(result.getInt("error_code"));
                    data = result.getString("data");
                    // String and Object targets have no fields to match, so info is left unset.
                    if (mClazz == String.class || mClazz == Object.class) {
                        // qyer的data{error:结果}情况只存在json时, 即需要解析data{字段}的情况
                    } else {
                        Field[] declaredFields = mClazz.getDeclaredFields();
                        // 按字段名查找 data 中的 error 信息
                        JSONObject tempData = new JSONObject(data);
                        // Example: with a target field named "email" and data
                        // {"email":{"error":"taken"}}, info becomes "taken". If several fields
                        // carry errors, the last one in declared order wins.
                        for (Field field : declaredFields) {
                            JSONObject object = tempData.optJSONObject(field.getName());
                            if (object != null) {
                                if (object.has("error")) {
                                    response.setInfo(object.getString("error"));
                                }
                            }
                        }
                    }
                } else {
                    // json为{status=1,info=,data={}}结构
                    int status = result.getInt("status");
                    // Maps status 1 to 0: {"status":1,"info":"","data":{...}} gives status 0,
                    // while {"status":2} keeps 2. data is re-read only when status is 1.
                    response.setStatus(status == 1 ? 0 : status);
                    response.setInfo(result.getString("info"));
                    if (status == 1) {
                        data = result.getString("data");
                    }
                }
                if (response.isSuccess()) {
                    if (TextUtils.isEmpty(data)) {
                        // newInstance needs an accessible no-argument constructor; otherwise the
                        // catch below marks the response broken.
                        response.setData((T) mClazz.newInstance());
                    } else if (data.startsWith("[")) {
                        // parseArray yields a List, so T must be a list of mClazz. Because the
                        // cast is unchecked, a mismatch surfaces only as the ClassCastException
                        // caught in onTaskSuccess.
                        response.setData(JSON.parseArray(data, mClazz));
                    } else {
                        response.setData(JSON.parseObject(data, mClazz));
                    }
                }
            } catch (Exception e) {
                // Any parse or reflection exception collapses into the parse-broken state. The
                // message is logged only in debug builds.
                response.setParseBrokenStatus();
                if (LogMgr.isDebug()) {
                    LogMgr.d(e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return response;
    }

    @Override
    public boolean onTaskSaveCache(QyerResponse<T> response) {
        return false;
    }

    @Override
    public void onTaskSuccess(QyerResponse<T> response) {
        // A successful response with null data skips onTaskResult and falls through to the failure
        // branches.
        if (response.isSuccess() && response.getData() != null) {
            try {
                onTaskResult(response.getData());
            } catch (ClassCastException e) {
                if (LogMgr.isDebug())
                    LogMgr.d("~~onTaskResult ClassCastException: " + e.getMessage());
                // -9 is the code used for both cast failures and broken parses.
                onTaskFailed(-9, "");
            }
        } else if (response.isParseBroken()) {
            onTaskFailed(-9, "");
        } else {
            // A server error code first goes through the broadcast check, then reaches the
            // subclass together with its info.
            handleFailedCode(response.getStatus(), response.getInfo());
            onTaskFailed(response.getStatus(), response.getInfo());
        }
    }

    @Override
    public void onTaskFailed(int failedCode) {
        // Transport failure codes go through the same broadcast check, but with empty info.
        handleFailedCode(failedCode, "");
        onTaskFailed(failedCode, "");
    }

    @Override
    public void onTaskAbort() {
    }

    /**
     * Returns whether the code triggers the broadcast. The two token codes fall through into the
     * shared case, so all seven listed codes send LOGIN_FAIL_ACTION with the code and message.
     * ERROR_AUTHORIZE_NAME, ERROR_ACCOUNT_SECURITY and every other code reach default and send
     * nothing.
     */
    private boolean handleFailedCode(int failedCode, String info) {
        boolean isHandle = false;
        switch (failedCode) {
            case ERROR_USER_TOKEN_NOT_FIND:// token 不存在
            case ERROR_USER_TOKEN_EXPIRED:// token 过期
                isHandle = true;
            case ERROR_USER_PASSWORD:
            case GUIDE_LOGIN_ERROR:
            case GUIDE_DEVICE_ERROR1:
            case GUIDE_DEVICE_ERROR2:
            case ERROR_USER_FORBID:
                // 通用处理

                Intent intent = new Intent();
                intent.putExtra("failedCode", failedCode);
                intent.putExtra("msg", info);
                intent.setAction(LOGIN_FAIL_ACTION);
                // Sent from the application context, so it does not depend on any activity being
                // alive.
                ExApplication.getContext().sendBroadcast(intent);

                isHandle = true;
                break;
            default:
                isHandle = false;
        }
        return isHandle;
    }

    public abstract void onTaskFailed(int failedCode, String info);

    public abstract void onTaskResult(T result);

}
