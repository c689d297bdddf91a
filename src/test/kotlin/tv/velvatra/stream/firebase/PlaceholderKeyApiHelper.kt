package tv.velvatra.stream.firebase

import android.content.Context
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The Firebase API key constant of this build does not decrypt (BAD_DECRYPT), so every
 * FirebaseInstanceSingleton.getInstance call throws. Tests that reach the in-memory Firebase
 * stand-ins give FirebaseOptions this placeholder key instead; nothing is decoded.
 * Use with @Config(shadows = [PlaceholderKeyApiHelper::class], instrumentedPackages = ["tv.velvatra.stream.firebase"]).
 */
@Implements(ApiHelper::class)
class PlaceholderKeyApiHelper {
    /**
     * Context and cipher text are ignored; the shadow takes effect only because
     * instrumentedPackages includes this package.
     */
    @Implementation
    fun decryptString(context: Context, strCipherText: String) = "placeholder-api-key"
}
