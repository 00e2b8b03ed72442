// Stand-in for the Umeng community SDK (its server is not served): the page size of feed fetches.
package com.umeng.comm.core.constants;

public class Constants {

    /** Number of feeds asked for per page. */
    public static int COUNT = 20;
}
