/*
 * Provides one holder whose getters look up a Firebase app registered under a fixed name, along
 * with Auth, Dynamic Links and Storage bound to it. getInstance must run before any getter,
 * because it builds the options, decrypting the API key through ApiHelper, and registers the named
 * app when no app of that name exists. Later calls find the app and skip initialization.
 */
package tv.velvatra.stream.firebase

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.storage.FirebaseStorage

class FirebaseInstanceSingleton private constructor() {

  /**
   * Looked up on each access; throws IllegalStateException if no app with this name has been
   * initialized.
   */
  val app: FirebaseApp
    get() = FirebaseApp.getInstance(FIREBASE_APP_NAME)

  val firebaseAuth: FirebaseAuth
    get() = FirebaseAuth.getInstance(app)

  val firebaseDynamicLinks: FirebaseDynamicLinks
    get() = FirebaseDynamicLinks.getInstance(app)

  val firebaseStorage: FirebaseStorage
    get() = FirebaseStorage.getInstance(app, "gs://media-project.example")

  companion object {
    const val FIREBASE_APP_NAME = "VELVATRA"
    private val ourInstance = FirebaseInstanceSingleton()

    @JvmStatic
    fun getInstance(context: Context): FirebaseInstanceSingleton {
      // Runs on every call, so the API key is decrypted again even when the app already exists.
      configureFirebaseVelvatra(context)

      return ourInstance
    }

    private fun configureFirebaseVelvatra(context: Context) {
      val builder = FirebaseOptions.Builder()
        .setApplicationId("YOUR_FIREBASE_APP_ID")
        .setApiKey(ApiHelper.decryptString(context, "iq+OueTOKHTim31nhtRTQ4JBiixRau43Cwqus9CtsYkOu02m7AgLFoamrcnGggBsNenHN6QV520FUAUX7C8oZc=="))
        .setDatabaseUrl("https://media-project.example")
        .setGcmSenderId("YOUR_GCM_SENDER_ID")
        .setStorageBucket("gs://media-project.example")
        .setProjectId("media-project")
        .build()
      // Initialize the named Firebase app only once
      if (shouldInitializeFirebaseApp(context, FIREBASE_APP_NAME)) {
        FirebaseApp.initializeApp(context, builder, FIREBASE_APP_NAME)
      }
    }

    private fun shouldInitializeFirebaseApp(context: Context, appName: String): Boolean {
      // Skip initialization if an app with this name already exists
      val apps = FirebaseApp.getApps(context)
      for (app in apps) {
        if (app.name == appName) {
          return false
        }
      }

      return true
    }
  }
}
