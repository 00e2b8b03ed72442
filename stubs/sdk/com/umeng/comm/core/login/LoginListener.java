// Stand-in for the Umeng community SDK (its server is not served): the callback of login and logout.
package com.umeng.comm.core.login;

import com.umeng.comm.core.beans.CommUser;

/** onStart() when the request goes out, onComplete() on the main thread; errCode 0 is success. */
public interface LoginListener {

    void onStart();

    void onComplete(int errCode, CommUser user);
}
