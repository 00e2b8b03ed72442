// Stand-in for the Umeng community SDK (its server is not served): one page of feeds.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.FeedItem;

import java.util.List;

public class FeedsResponse extends SimpleResponse {

    public List<FeedItem> result;
    /** Full URL of the next page, empty or null on the last page. */
    public String nextPageUrl;
}
