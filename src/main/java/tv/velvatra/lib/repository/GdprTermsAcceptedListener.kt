package tv.velvatra.lib.repository

import tv.velvatra.stream.firebase.utils.SnappLog

// Success callback for storing the GDPR terms acceptance date
internal val GdprTermsAcceptedListener: (Void?) -> Unit = {
    SnappLog.log("AuthRepository: setGDPRTermsAcceptedWithDate-> addOnSuccessListener: $it")
}
