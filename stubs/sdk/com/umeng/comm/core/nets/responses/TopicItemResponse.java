// Stand-in for the Umeng community SDK (its server is not served): the answer with one topic.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.Topic;

public class TopicItemResponse extends SimpleResponse {

    public Topic result;
}
