/*
 * Keeps three reporter settings in static fields, so every caller of the singleton reads and
 * writes the same values, and clear puts back each default. The two flags start true, and the
 * bitrate limit starts at -1, which the setter also stores when given null.
 */
package tv.velvatra.stream.firebase.managers;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VelvatraEventSettingsManager {

    @NotNull
    public static final VelvatraEventSettingsManager INSTANCE = new VelvatraEventSettingsManager();

    private VelvatraEventSettingsManager() {
    }

    private static boolean reporterInitiatedEvents = true;
    private static boolean reporterUploadedFiles = true;
    /**
     * Starts at -1, the same value the setter stores for null and clear restores.
     */
    private static long maxReporterBitrate = -1;

    public final void setReporterInitiatedEvents(boolean enabled) {
        reporterInitiatedEvents = enabled;
    }

    public final boolean getReporterInitiatedEvents() {
        return reporterInitiatedEvents;
    }

    public final void setReporterUploadedFile(boolean enabled) {
        reporterUploadedFiles = enabled;
    }

    public final boolean getReporterUploadedFiles() {
        return reporterUploadedFiles;
    }

    public final void setMaxReporterBitrate(@Nullable Long maxBitrate) {
        maxReporterBitrate = maxBitrate != null ? maxBitrate : -1L;
    }

    public final long getMaxReporterBitrate() {
        return maxReporterBitrate;
    }

    /**
     * Restores the starting values, so later getters return what they returned before any setter
     * ran.
     */
    public final void clear() {
        reporterInitiatedEvents = true;
        reporterUploadedFiles = true;
        maxReporterBitrate = -1L;
    }
}
