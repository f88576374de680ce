package com.tencent.connect.auth;

// Stand-in for Tencent's QQ token: there is never a signed-in user, so it holds nothing.
public class QQToken {
}
