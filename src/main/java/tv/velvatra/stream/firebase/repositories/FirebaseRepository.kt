/*
 * Gives callers and subclasses one place to reach Firebase Auth, Firestore, Realtime Database,
 * Cloud Functions, Storage and Dynamic Links, all tied to the FirebaseApp that
 * FirebaseInstanceSingleton supplies. Each property is a getter, so every read looks its service
 * up again instead of keeping a copy. Functions, Firestore and the database are resolved from
 * velvatraFirebase, and the rest come straight from the singleton.
 */
package tv.velvatra.stream.firebase.repositories

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.StorageReference
import tv.velvatra.stream.firebase.FirebaseInstanceSingleton

open class FirebaseRepository(private val context: Context) {

    protected val functions: FirebaseFunctions
        get() = FirebaseFunctions.getInstance(velvatraFirebase)

    val firebaseAuth: FirebaseAuth
        get() = FirebaseInstanceSingleton.getInstance(context).firebaseAuth

    val velvatraFirebase: FirebaseApp
        get() = FirebaseInstanceSingleton.getInstance(context).app

    val fireStoreDb: FirebaseFirestore
        get() = Firebase.firestore(velvatraFirebase)

    val firebaseDynamicLinks: FirebaseDynamicLinks
        get() = FirebaseInstanceSingleton.getInstance(context).firebaseDynamicLinks

    /**
     * Root reference of the Realtime Database; callers add child paths to it.
     */
    val firebaseDatabase: DatabaseReference
        get() =
            FirebaseDatabase.getInstance(velvatraFirebase).reference

    val profileImageStorageReference: StorageReference
        get() = FirebaseInstanceSingleton.getInstance(context).firebaseStorage.getReference(STORAGE_REF_PHOTOS)

    /**
     * Null while no user is signed in.
     */
    val currentFirebaseUser: FirebaseUser?
        get() = firebaseAuth.currentUser

    companion object {
        private const val STORAGE_REF_PHOTOS = "users_profile_image"
    }
}
