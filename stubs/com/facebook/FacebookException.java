// Stand-in for the Facebook SDK (facebook-core / facebook-login), a sign-in service: the served SDK
// needs its init provider and contacts graph.facebook.com when it starts, so a plain stand-in of
// the members the code calls lets the sign-in screens run without it.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
