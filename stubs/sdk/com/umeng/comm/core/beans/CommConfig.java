// Stand-in for the Umeng community SDK (its server is not served): holds the community user logged in in this process.
package com.umeng.comm.core.beans;

public class CommConfig {

    private static final CommConfig sConfig = new CommConfig();

    /** Set by a successful self-account login, cleared by logout; null when logged out. */
    public CommUser loginedUser;

    public static CommConfig getConfig() {
        return sConfig;
    }
}
