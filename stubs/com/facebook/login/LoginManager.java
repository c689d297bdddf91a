// Stand-in for the Facebook SDK (facebook-core / facebook-login), a sign-in service: the served SDK
// needs its init provider and contacts graph.facebook.com when it starts, so a plain stand-in of
// the members the code calls lets the sign-in screens run without it.
// With no Facebook app or account here, a login ends at once as cancelled: the callback
// registered last hears onCancel on the main thread. logOut clears the current token.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // The callbackManager argument is ignored; the SDK delivers the login result through it.
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        FacebookCallback<LoginResult> current = callback;
        if (current != null) mainHandler.post(current::onCancel);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
