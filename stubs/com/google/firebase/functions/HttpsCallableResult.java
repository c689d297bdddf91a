// Stand-in for firebase-functions' HttpsCallableResult (Cloud Functions need Google Play services
// and Google's servers): what a callable function answered.
package com.google.firebase.functions;

public class HttpsCallableResult {
    private final Object data;

    HttpsCallableResult(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
