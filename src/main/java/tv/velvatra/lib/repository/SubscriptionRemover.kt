/*
 * A cleanup callable for awaitClose that logs, then detaches a Firestore listener registration,
 * and only logs when the registration is null.
 */
package tv.velvatra.lib.repository

import com.google.firebase.firestore.ListenerRegistration
import tv.velvatra.stream.firebase.utils.SnappLog

class SubscriptionRemover(
    private val subscription: ListenerRegistration?
): (() -> Unit) {
    override fun invoke() {
        SnappLog.log("AuthRepository: getUserDetailsFromFirebaseReference-> awaitClose")
        subscription?.remove()
    }
}
