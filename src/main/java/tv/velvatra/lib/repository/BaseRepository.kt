/*
 * Base for repositories built on FirebaseRepository. It keeps the application context and a
 * FirebaseUtil instance, then derives preference, login-provider and Firestore reporter-document
 * values from them each time one is read.
 */
package tv.velvatra.lib.repository

import android.content.Context
import com.google.firebase.firestore.DocumentReference
import tv.velvatra.lib.VelvatraSDK
import tv.velvatra.lib.sharedPrefs.PrefsProvider
import tv.velvatra.lib.util.FirebaseUtil
import tv.velvatra.stream.firebase.repositories.FirebaseRepository

open class BaseRepository(context: Context) : FirebaseRepository(context) {
    private val context: Context
    protected val firebaseUtil: FirebaseUtil

    init {
        this.context = context
        firebaseUtil = FirebaseUtil.getInstance(context)
    }

    protected val prefsProvider: PrefsProvider
        /**
         * Builds a new PrefsProvider from the stored context on every read, so each loginProvider
         * read also goes through a fresh instance.
         */
        protected get() = PrefsProvider(context)

    protected val loginProvider: String?
        protected get() = prefsProvider.loginProvider

    protected val currentReporterDocumentRef: DocumentReference?
        protected get() {
            // Returns null when the affiliate id is null or empty, or when no Firebase user is
            // current; otherwise the path is affiliates/<affiliateId>/reporters/<user uid>.
            val affiliateId = VelvatraSDK.getAffiliateId(context)
            if (affiliateId.isNullOrEmpty()) return null
            return if (currentFirebaseUser == null) null else {
                fireStoreDb.collection("affiliates").document(affiliateId)
                    .collection("reporters")
                    .document(currentFirebaseUser!!.uid)
            }
        }

    companion object {
        const val FACEBOOK_PROVIDER = "facebook"
        const val TWITTER_PROVIDER = "twitter"
        const val GUEST_PROVIDER = "custom"
    }
}
