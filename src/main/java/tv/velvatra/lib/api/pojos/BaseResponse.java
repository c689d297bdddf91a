/*
 * Base response type carrying one nullable message string, read and written through final
 * accessors.
 */
package tv.velvatra.lib.api.pojos;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

public class BaseResponse {
    /**
     * Gson fills this from the JSON key message.
     */
    @SerializedName("message")
    @Nullable
    private String message;

    @Nullable
    public final String getMessage() {
        return this.message;
    }

    public final void setMessage(@Nullable String message) {
        this.message = message;
    }
}
