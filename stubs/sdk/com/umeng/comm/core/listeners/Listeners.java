// Stand-in for the Umeng community SDK (its server is not served): the callbacks of its requests.
package com.umeng.comm.core.listeners;

public class Listeners {

    /** onStart() on the calling thread when the request goes out, onComplete() on the main thread. */
    public interface FetchListener<T> {

        void onStart();

        void onComplete(T response);
    }

    /** A FetchListener that has nothing to do at the start. */
    public static abstract class SimpleFetchListener<T> implements FetchListener<T> {

        @Override
        public void onStart() {
        }
    }
}
