// Stand-in for the Umeng push SDK (the served one fails verification here): one push message.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * A push message as it reaches the app: its id, the notification texts and the extra key/values
 * sent with it.
 */
public class UMessage {

    public String msg_id;
    public String title;
    public String text;
    public Map<String, String> extra = new HashMap<String, String>();
}
