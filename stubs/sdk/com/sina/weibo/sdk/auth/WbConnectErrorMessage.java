// Stand-in for the Sina Weibo SDK (not served): the error of a failed authorization.
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {

    private final String mErrorMessage;

    public WbConnectErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
