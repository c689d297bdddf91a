// Stand-in for the Facebook SDK (facebook-core / facebook-login), a sign-in service: the served SDK
// needs its init provider and contacts graph.facebook.com when it starts, so a plain stand-in of
// the members the code calls lets the sign-in screens run without it.
// Activity results the host forwards; no Facebook screen is ever started here, so none is ours.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            // Claims no result, unlike the SDK's manager.
            return (requestCode, resultCode, data) -> false;
        }
    }
}
