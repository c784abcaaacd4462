// Stand-in replacement for the QQ SDK com.tencent.connect.auth.QQToken: the session the stand-in Tencent keeps.
package com.tencent.connect.auth;

public class QQToken {
    public String accessToken;
    public String openId;
    public long expiresAt;
}
