/*
 * Builds the URL that sets the user's login cookie for web pages by appending the access token to
 * a fixed base URL.
 */
package com.torbelio.android.qyerguide.utils.deal;

import com.torbelio.android.qyerguide.httptask.HttpApi;

public class WebViewUrlUtil implements HttpApi {
  /** 赋值用户登录cookie URL */
  public static final String URL_QYER_COOKIE = "https://open.travelguide.example/user/setuserlogincookie?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&oauth_token=";

  /**
   * 获取设置cookie的地址。
   * 
   * @param accessToken
   * @return
   */
  public static String getCookieUrl(String accessToken) {
    // The token is appended as is, without URL encoding.
    return URL_QYER_COOKIE + accessToken;
  }
}
