/*
 * Wraps the verification reply as a nested Token whose string is the token itself. The outer field
 * is null until set, and the inner string starts empty.
 */
package com.torbelio.android.qyerguide.bean.setting;

/**
 * 验证码校验的返回，token 用于完成注册
 */
public class TokenInfo {

    private Token token;

    public TokenInfo() {
    }

    public Token getToken() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    public static class Token {
    
        private String token = "";
    
        public String getToken() {
            return token;
        }
    
        public void setToken(String token) {
            this.token = token;
        }
    }
}
