// Stand-in for the Umeng community SDK (its server is not served): topics, feeds, likes and the self-account login, asked of the stand-in community server over the app's HTTP stack.
package com.umeng.comm.core;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.rentalor.http.params.HttpTaskParams;
import com.rentalor.http.task.HttpTask;
import com.rentalor.http.task.listener.HttpTaskStringListener;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.core.listeners.Listeners.FetchListener;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.nets.responses.FeedItemResponse;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.responses.SimpleResponse;
import com.umeng.comm.core.nets.responses.TopicItemResponse;
import com.umeng.comm.core.nets.responses.TopicResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Every call is one request to {@link #HOST}; the JSON answer is parsed into the response class
 * and handed to the listener on the main thread. A request that fails on the way gives a response
 * with errCode {@link SimpleResponse#ERR_NETWORK}. Requests made for the logged-in community user
 * carry its id as "uid" (empty when nobody is logged in).
 */
public class CommunitySDK {

    /** Base of every request URL; the action name follows. */
    public static final String HOST = "https://community.guide.example/";

    /** Answer of the login: the user as the server keeps it. */
    static class UserResponse extends SimpleResponse {
        public CommUser result;
    }

    public void fetchTopics(FetchListener<TopicResponse> listener) {
        request(HttpTaskParams.newGet(HOST + "topics"), TopicResponse.class, listener);
    }

    public void fetchTopicWithId(String topicId, FetchListener<TopicItemResponse> listener) {
        HttpTaskParams params = HttpTaskParams.newGet(HOST + "topic");
        params.addParam("topic_id", topicId);
        request(params, TopicItemResponse.class, listener);
    }

    /** First page of a topic's feeds, {@link Constants#COUNT} of them. */
    public void fetchTopicFeed(String topicId, FeedItem.FeedOrder order, FetchListener<FeedsResponse> listener) {
        HttpTaskParams params = HttpTaskParams.newGet(HOST + "topic_feeds");
        params.addParam("topic_id", topicId);
        params.addParam("order", order.name());
        params.addParam("count", String.valueOf(Constants.COUNT));
        params.addParam("uid", loginedUid());
        request(params, FeedsResponse.class, listener);
    }

    /** Follows a nextPageUrl given by an earlier page. */
    public <T extends SimpleResponse> void fetchNextPageData(String nextPageUrl, Class<T> responseClass, FetchListener<T> listener) {
        request(HttpTaskParams.newGet(nextPageUrl), responseClass, listener);
    }

    /** Posts a feed whose images are already uploaded (see ImageUploader). */
    public void postFeed(FeedItem feed, FetchListener<FeedItemResponse> listener) {
        List<String> topicIds = new ArrayList<String>();
        for (Topic topic : feed.topics) {
            topicIds.add(topic.id);
        }
        HttpTaskParams params = HttpTaskParams.newPost(HOST + "post_feed");
        params.addParam("uid", feed.creator == null ? "" : feed.creator.id);
        params.addParam("text", feed.text);
        params.addParam("topic_ids", TextUtils.join(",", topicIds));
        params.addParam("images", JSON.toJSONString(feed.imageUrls));
        request(params, FeedItemResponse.class, listener);
    }

    public void postLike(String feedId, FetchListener<SimpleResponse> listener) {
        request(likeParams("like", feedId), SimpleResponse.class, listener);
    }

    public void postUnLike(String feedId, FetchListener<SimpleResponse> listener) {
        request(likeParams("unlike", feedId), SimpleResponse.class, listener);
    }

    /**
     * Logs the app's own account in to the community; on success the server's user becomes
     * CommConfig's loginedUser.
     */
    public void loginToUmengServerBySelfAccount(Context context, CommUser user, final LoginListener listener) {
        HttpTaskParams params = HttpTaskParams.newPost(HOST + "login");
        params.addParam("uid", user.id);
        params.addParam("name", user.name);
        params.addParam("icon_url", user.iconUrl);
        request(params, UserResponse.class, new FetchListener<UserResponse>() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onComplete(UserResponse response) {
                if (response.errCode == 0) {
                    CommConfig.getConfig().loginedUser = response.result;
                }
                listener.onComplete(response.errCode, response.result);
            }
        });
    }

    /** The local login is dropped at once, whatever the server answers. */
    public void logout(Context context, final LoginListener listener) {
        String uid = loginedUid();
        CommConfig.getConfig().loginedUser = null;
        HttpTaskParams params = HttpTaskParams.newPost(HOST + "logout");
        params.addParam("uid", uid);
        request(params, SimpleResponse.class, new FetchListener<SimpleResponse>() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onComplete(SimpleResponse response) {
                listener.onComplete(response.errCode, null);
            }
        });
    }

    private HttpTaskParams likeParams(String action, String feedId) {
        HttpTaskParams params = HttpTaskParams.newPost(HOST + action);
        params.addParam("feed_id", feedId);
        params.addParam("uid", loginedUid());
        return params;
    }

    private static String loginedUid() {
        CommUser user = CommConfig.getConfig().loginedUser;
        return user == null || user.id == null ? "" : user.id;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private <T extends SimpleResponse> void request(HttpTaskParams params, final Class<T> responseClass, final FetchListener<T> listener) {
        listener.onStart();
        HttpTask task = new HttpTask(params);
        task.setListener(new HttpTaskStringListener<T>() {
            @Override
            public void onTaskPre() {
            }

            @Override
            public T onTaskResponse(String response) throws Exception {
                return JSON.parseObject(response, responseClass);
            }

            @Override
            public boolean onTaskSaveCache(T result) {
                return false;
            }

            @Override
            public void onTaskSuccess(T result) {
                listener.onComplete(result);
            }

            @Override
            public void onTaskFailed(int failedCode) {
                listener.onComplete(failedResponse(responseClass));
            }

            @Override
            public void onTaskAbort() {
                // Nothing aborts these tasks.
            }
        });
        task.execute();
    }

    private static <T extends SimpleResponse> T failedResponse(Class<T> responseClass) {
        try {
            T response = responseClass.newInstance();
            response.errCode = SimpleResponse.ERR_NETWORK;
            return response;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
