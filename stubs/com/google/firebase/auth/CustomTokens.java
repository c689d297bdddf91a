// Part of the firebase-auth stand-in (firebase-auth needs Google Play services and Google's
// servers): the sign-in backend's custom tokens. A token names a user id and is signed with a key
// made for this process, so FirebaseAuth.signInWithCustomToken accepts only tokens made here (by
// the Functions stand-in's getCustomToken) and only for an hour, as Firebase does.
package com.google.firebase.auth;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class CustomTokens {
    private static final long LIFETIME_MS = 60 * 60 * 1000L;
    private static final byte[] KEY = new byte[32];

    static {
        new SecureRandom().nextBytes(KEY);
    }

    private CustomTokens() {
    }

    /** A token that signs in the user with this id. */
    public static String create(String uid) {
        String body = Base64.getUrlEncoder().withoutPadding().encodeToString(uid.getBytes(StandardCharsets.UTF_8))
                + "." + System.currentTimeMillis();
        return body + "." + sign(body);
    }

    /** The user id of a valid, unexpired token; null otherwise. */
    static String verify(String token) {
        if (token == null) {
            return null;
        }
        int cut = token.lastIndexOf('.');
        int first = token.indexOf('.');
        if (cut <= 0 || first == cut) {
            return null;
        }
        String body = token.substring(0, cut);
        byte[] expected = sign(body).getBytes(StandardCharsets.US_ASCII);
        if (!MessageDigest.isEqual(expected, token.substring(cut + 1).getBytes(StandardCharsets.US_ASCII))) {
            return null;
        }
        try {
            long issued = Long.parseLong(body.substring(first + 1));
            if (System.currentTimeMillis() - issued > LIFETIME_MS) {
                return null;
            }
            return new String(Base64.getUrlDecoder().decode(body.substring(0, first)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String sign(String body) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(mac.doFinal(body.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
