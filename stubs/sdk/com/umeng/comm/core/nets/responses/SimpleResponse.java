// Stand-in for the Umeng community SDK (its server is not served): a server answer carrying only its error code.
package com.umeng.comm.core.nets.responses;

/**
 * errCode 0 is success, a positive code is the server's refusal (e.g. unknown id), a negative code
 * a network failure ({@link #ERR_NETWORK}). The other responses add their result to it.
 */
public class SimpleResponse {

    public static final int ERR_NETWORK = -1;

    public int errCode;
}
