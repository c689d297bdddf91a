/*
 * A function object that logs the Void? result of clearing reporter data after logout, including
 * null.
 */
package tv.velvatra.lib.repository

import tv.velvatra.stream.firebase.utils.SnappLog

internal object ClearReporterDataLogger : (Void?) -> Unit {
    override fun invoke(aVoid: Void?) {
        SnappLog.log("AuthRepository: clearReporterDataAfterLogout-> success: $aVoid")
    }
}
