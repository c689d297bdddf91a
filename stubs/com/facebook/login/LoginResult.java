// Stand-in for the Facebook SDK (facebook-core / facebook-login), a sign-in service: the served SDK
// needs its init provider and contacts graph.facebook.com when it starts, so a plain stand-in of
// the members the code calls lets the sign-in screens run without it.
package com.facebook.login;

import com.facebook.AccessToken;

public final class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
