// Stand-in for firebase-auth's AdditionalUserInfo (firebase-auth needs Google Play services and
// Google's servers): the provider profile of a sign-in, here only the provider's user id.
package com.google.firebase.auth;

import java.util.Map;

public class AdditionalUserInfo {
    private final Map<String, Object> profile;

    AdditionalUserInfo(Map<String, Object> profile) {
        this.profile = profile;
    }

    public Map<String, Object> getProfile() {
        return profile;
    }
}
