// Stand-in for firebase-dynamic-links' FirebaseDynamicLinks (Dynamic Links need Google Play
// services and Google's servers): reads the link from the intent's data. A dynamic link
// (https://x.page.link/?link=<deep link>&...) gives its "link" parameter; any other data URI is
// the deep link itself; an intent without data gives null, as when no link is pending.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

public class FirebaseDynamicLinks {
    private FirebaseDynamicLinks(FirebaseApp app) {
    }

    public static FirebaseDynamicLinks getInstance(FirebaseApp app) {
        return app.get(FirebaseDynamicLinks.class);
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return Tasks.forResult(null);
        }
        // A short link without a "link" parameter comes back as is. Firebase resolves it to its
        // deep link.
        String link = data.isHierarchical() ? data.getQueryParameter("link") : null;
        return Tasks.forResult(new PendingDynamicLinkData(link != null ? Uri.parse(link) : data));
    }
}
