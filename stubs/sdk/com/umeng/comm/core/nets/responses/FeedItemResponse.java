// Stand-in for the Umeng community SDK (its server is not served): the answer with one feed (e.g. the one just posted).
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.FeedItem;

public class FeedItemResponse extends SimpleResponse {

    public FeedItem result;
}
