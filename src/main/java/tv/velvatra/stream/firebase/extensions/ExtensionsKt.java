/*
 * Reports whether a string holds at least one character, treating null as invalid.
 */
package tv.velvatra.stream.firebase.extensions;

import org.jetbrains.annotations.Nullable;

public final class ExtensionsKt {
    public static final boolean isValidString(@Nullable String string) {
        return !(string == null || string.length() == 0);
    }
}
