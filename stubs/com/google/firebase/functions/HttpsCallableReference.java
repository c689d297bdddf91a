// Stand-in for firebase-functions' HttpsCallableReference (Cloud Functions need Google Play
// services and Google's servers): calls the named function of the in-process backend (see
// FirebaseFunctions); the returned task is already complete.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class HttpsCallableReference {
    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call(Object data) {
        try {
            return Tasks.forResult(new HttpsCallableResult(FirebaseFunctions.run(name, data)));
        } catch (FirebaseFunctionsException e) {
            return Tasks.forException(e);
        }
    }
}
