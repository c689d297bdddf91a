// Stand-in for the Facebook SDK (facebook-core / facebook-login), a sign-in service: the served SDK
// needs its init provider and contacts graph.facebook.com when it starts, so a plain stand-in of
// the members the code calls lets the sign-in screens run without it.
// A token and the process-wide current one.
package com.facebook;

public final class AccessToken {
    private static volatile AccessToken currentAccessToken;

    private final String token;

    /**
     * Unlike the SDK's constructor, this one takes only the token string.
     */
    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }
}
