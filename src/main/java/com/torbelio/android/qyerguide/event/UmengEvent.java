package com.torbelio.android.qyerguide.event;

/**
 * 标记发送友盟统计事件的类。事件名直接写在各自的 onUmengEvent / UmengAgent.onEvent 调用处。
 */
public interface UmengEvent {
}
