// Stand-in for the Umeng community SDK (its server is not served): the answer with all topics.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.Topic;

import java.util.List;

public class TopicResponse extends SimpleResponse {

    public List<Topic> result;
}
