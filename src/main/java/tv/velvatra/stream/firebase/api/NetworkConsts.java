/*
 * Holds integer error codes as compile-time constants; the single shared instance has no state,
 * and the private constructor prevents any other instance.
 */
package tv.velvatra.stream.firebase.api;

import org.jetbrains.annotations.NotNull;

public final class NetworkConsts {

    @NotNull
    public static final NetworkConsts INSTANCE = new NetworkConsts();

    private NetworkConsts() {
    }

    public static final int BAD_REQUEST = 547;
    public static final int INTERNAL_ERROR = 321;
    public static final int ERROR_UPLOADING_PROFILE_IMAGE = 102;
}
