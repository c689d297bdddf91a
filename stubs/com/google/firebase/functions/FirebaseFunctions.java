// Stand-in for firebase-functions' FirebaseFunctions (Cloud Functions need Google Play services
// and Google's servers). The backend's functions run in this process. The app calls one,
// getCustomToken: given the device's id ("token"), it answers {customToken} with a token the
// FirebaseAuth stand-in accepts, for a user id made from that device id, so the same device gets
// the same user. (The custom-login fields affiliateSecret and affiliateCode are passed on by the
// app; the stand-in backend keeps no affiliate secrets, so it does not check them.)
package com.google.firebase.functions;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.CustomTokens;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseFunctions {
    private FirebaseFunctions(FirebaseApp app) {
    }

    public static FirebaseFunctions getInstance(FirebaseApp app) {
        return app.get(FirebaseFunctions.class);
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(name);
    }

    static Object run(String name, Object data) throws FirebaseFunctionsException {
        if ("getCustomToken".equals(name)) {
            return getCustomToken(data);
        }
        throw new FirebaseFunctionsException("NOT_FOUND: no function named " + name);
    }

    private static HashMap<String, Object> getCustomToken(Object data) throws FirebaseFunctionsException {
        Object device = data instanceof Map ? ((Map<?, ?>) data).get("token") : null;
        if (!(device instanceof String) || ((String) device).isEmpty()) {
            throw new FirebaseFunctionsException("INVALID_ARGUMENT: token is required");
        }
        HashMap<String, Object> answer = new HashMap<>();
        answer.put("customToken", CustomTokens.create(userIdFor((String) device)));
        return answer;
    }

    /** 28 characters, like Firebase user ids, the same for the same device id. */
    private static String userIdFor(String device) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(device.getBytes(StandardCharsets.UTF_8));
            String id = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(hash)
                    .replace('-', 'x').replace('_', 'y');
            return id.substring(0, 28);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
