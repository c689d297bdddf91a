/*
 * Holds shared string keys and two integer facing values as compile-time constants; the singleton
 * carries no state and the constructor is private.
 */
package tv.velvatra.stream.firebase.utils;

import org.jetbrains.annotations.NotNull;

public final class Consts {

    @NotNull
    public static final String AFFILIATE_ID = "affiliateId";
    @NotNull
    public static final String REPORTER_ID = "reporterId";
    @NotNull
    public static final String BROADCAST_MODEL = "broadcastModel";
    @NotNull
    public static final String IS_FORCE_START = "isForceStart";

    /**
     * Back is 0 and front is 1, so the two values never collide.
     */
    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;

    @NotNull
    public static final Consts INSTANCE = new Consts();

    private Consts() {
    }
}
