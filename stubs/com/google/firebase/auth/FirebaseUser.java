// Stand-in for firebase-auth's FirebaseUser (firebase-auth needs Google Play services and Google's
// servers; sign-in gets a plain stand-in): an account of the FirebaseAuth stand-in, with the
// providers linked to it.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid;
    private final List<UserInfo> providerData = new ArrayList<>();
    private boolean anonymous;

    FirebaseUser(FirebaseAuth auth, String uid, boolean anonymous) {
        this.auth = auth;
        this.uid = uid;
        this.anonymous = anonymous;
        providerData.add(new UserInfo("firebase", uid));
    }

    public String getUid() {
        return uid;
    }

    /** None of the stand-in's sign-ins tells an e-mail address. */
    public String getEmail() {
        return null;
    }

    public synchronized boolean isAnonymous() {
        return anonymous;
    }

    /** The provider is not asked for a profile photo, so there is none. */
    public Uri getPhotoUrl() {
        return null;
    }

    public synchronized List<UserInfo> getProviderData() {
        return Collections.unmodifiableList(new ArrayList<>(providerData));
    }

    /** Adds the credential's provider to this account; an anonymous account stops being one. */
    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        return auth.link(this, credential);
    }

    synchronized void addProvider(String providerId, String providerUid) {
        providerData.removeIf(info -> info.providerId.equals(providerId));
        providerData.add(new UserInfo(providerId, providerUid));
        anonymous = false;
    }

    @Override
    public String toString() {
        return "FirebaseUser{uid=" + uid + ", anonymous=" + isAnonymous() + "}";
    }
}
