// Stand-in for firebase-auth's UserInfo (firebase-auth needs Google Play services and Google's
// servers): one entry of FirebaseUser.getProviderData(). Entry 0 is Firebase's own; each linked
// provider adds one. The stand-in cannot ask the provider for a profile, so name and photo stay
// null.
package com.google.firebase.auth;

import android.net.Uri;

public class UserInfo {
    final String providerId;
    final String uid;

    UserInfo(String providerId, String uid) {
        this.providerId = providerId;
        this.uid = uid;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    public String getDisplayName() {
        return null;
    }
}
