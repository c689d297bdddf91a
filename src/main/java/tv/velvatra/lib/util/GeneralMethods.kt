/*
 * Static helpers shared across the library. They cover a two-button permission dialog that reports
 * the user's choice to a callback, and a device identifier built from settings and build fields.
 * They also cover AES decryption of Base64 text and small device, network, keyboard, text and
 * number checks. The two private key builders and decryptString work as a pair: each builder puts
 * the Base64 of the package name in front of a fixed suffix, and decryptString removes that exact
 * prefix before decoding. None of the helpers keep state.
 */
package tv.velvatra.lib.util

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import android.util.Patterns
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import java.math.RoundingMode
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.UUID
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.jvm.JvmStatic
import tv.velvatra.lib.R
import tv.velvatra.lib.callbacks.IPermissionDialogCallback
import tv.velvatra.stream.firebase.utils.SnappLog

object GeneralMethods {
    @JvmStatic
    fun createPermissionDialog(
        activity: Activity?,
        message: String?,
        callback: IPermissionDialogCallback?
    ) {
        // If either argument is null, no dialog is shown and no callback fires.
        if (activity != null && callback != null) {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(activity.resources.getString(R.string.velvatra_dialog_permission_title))
            builder.setMessage(message)
            // Back presses and outside touches cannot close the dialog, so the user must pick one
            // of the two buttons and exactly one callback runs.
            builder.setCancelable(false)
            // The callback runs before the dialog is dismissed, in both button handlers.
            builder.setPositiveButton(
                activity.resources.getString(R.string.velvatra_dialog_permission_approve)
            ) { dialog, _ ->
                callback.onPositiveButtonCallback()
                dialog?.dismiss()
            }
            builder.setNegativeButton(
                activity.resources.getString(R.string.velvatra_cancel)
            ) { dialog, _ ->
                callback.onCancelButtonCallback()
                dialog?.dismiss()
            }
            val dialog = builder.create()
            dialog.show()
        }
    }

    /**
     * Returns the package-name Base64 followed by a fixed suffix. decryptString removes the prefix
     * again, so only the suffix is decoded as the IV.
     */
    private fun encryptedIvKey(context: Context): String {
        val rev = String(Base64.encode(context.packageName.toByteArray(), Base64.DEFAULT))
        return rev + "rc5r6eb7xql9cpVsykEqmw=="
    }

    /**
     * Same layout as encryptedIvKey. The decoded suffix becomes the AES key, and its byte length
     * sets the key size.
     */
    private fun encryptedSecretKeyGen(context: Context): String {
        val rev = String(Base64.encode(context.packageName.toByteArray(), Base64.DEFAULT))
        return rev + "+XBb3lvnCBxNrJeP4MihpCMY1uPG0f5oOos073KmSc4="
    }

    @JvmStatic
    fun getPseudoUniqueID(context: Context): String {
        // Reads the first six characters of ANDROID_ID as hex, so "a1b2c3" gives 10597059. A null,
        // too short or non-hex value throws, and 0 is used instead.
        val androidId: Long = try {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).substring(0, 6).toLong(radix = 16)
        } catch (error: Exception) {
            SnappLog.log("GeneralMethods-> getPseudoUniqueID-> error $error")
            0L
        }
        SnappLog.log("GeneralMethods-> getPseudoUniqueID-> android id is: $androidId")
        // Concatenates "35", the decimal id, and eight single digits. Each digit is a string
        // length mod 10; for example, a MODEL of length 12 contributes 2.
        val pseudoId = "35" +
                androidId +
                context.packageName.length.mod(10) +
                Build.BOARD.length.mod(10) +
                Build.BRAND.length.mod(10) +
                Build.CPU_ABI.length.mod(10) +
                Build.DEVICE.length.mod(10) +
                Build.MANUFACTURER.length.mod(10) +
                Build.MODEL.length.mod(10) +
                Build.PRODUCT.length.mod(10)
        SnappLog.log("GeneralMethods-> getPseudoUniqueID-> pseudoId id is: $pseudoId")
        // Reads Build.SERIAL through reflection. Any failure falls back to the literal "serial",
        // so the id is still produced.
        val serial: String? = try {
            Build::class.java.getField("SERIAL").get(null).toString()
        } catch (error: Exception) {
            SnappLog.log("GeneralMethods-> getPseudoUniqueID-> TRY CATCH ERROR: " + error.message)
            "serial"
        }
        // Each Int hash is sign-extended to Long, so a negative hash fills the upper 32 bits of
        // that UUID half with ones. The same inputs always yield the same "n"-prefixed
        // 37-character string.
        val UDID = "n" + UUID(pseudoId.hashCode().toLong(), serial.hashCode().toLong()).toString()
        SnappLog.log("GeneralMethods-> getPseudoUniqueID-> UDID is: $UDID")
        return UDID
    }

    /**
     * Handler() binds to the calling thread's Looper, so this must be called on a thread that has
     * one. The lambda then runs on that same thread after delay milliseconds.
     */
    fun customHandler(runnable: () -> Unit, delay: Long) {
        Handler().postDelayed({
            runnable.invoke()
        }, delay)
    }

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * Expects Base64 ciphertext made with AES/CBC/PKCS5 using the key and IV above. Wrong key, IV
     * or padding surfaces as one of the declared exceptions.
     */
    fun decryptString(context: Context, strCipherText: String): String {
        // Uses the same Base64.DEFAULT encoding as the builders, trailing newline included, so
        // replace matches the prefix exactly and leaves only the suffix.
        val iv =
            Base64.decode(encryptedIvKey(context).replace(String(Base64.encode(context.packageName.toByteArray(), Base64.DEFAULT)), ""), Base64.DEFAULT)
        val secretKeyGen =
            Base64.decode(encryptedSecretKeyGen(context).replace(String(Base64.encode(context.packageName.toByteArray(), Base64.DEFAULT)), ""), Base64.DEFAULT)
        val cipherText = Base64.decode(strCipherText, Base64.DEFAULT)
        val secretKey = SecretKeySpec(secretKeyGen, 0, secretKeyGen.size, "AES")
        val plainText: ByteArray
        val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
        // Wraps the same key bytes again in a fresh SecretKeySpec.
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(secretKey.encoded, "AES"), IvParameterSpec(iv))
        plainText = cipher.doFinal(cipherText)
        // In non-empty plaintext, every occurrence of "tv.velvatra.lib" is removed; empty
        // plaintext is returned unchanged.
        return String(plainText).let {
            return if (it.isNotEmpty()) {
                String(plainText).replace("tv.velvatra.lib", "")
            } else {
                String(plainText)
            }
        }
    }

    fun getApplicationName(context: Context): String? {
        val applicationInfo = context.applicationInfo
        val stringId = applicationInfo.labelRes
        // A labelRes of 0 means the label was given as literal text rather than a string resource.
        return if (stringId == 0) applicationInfo.nonLocalizedLabel.toString() else context.getString(
            stringId
        )
    }

    fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        // Case-insensitive prefix check keeps the maker from appearing twice. With manufacturer
        // "Maker", model "maker X1" stays "maker X1", while model "X1" becomes "Maker X1".
        return if (model.lowercase().startsWith(manufacturer.lowercase())) {
            model
        } else {
            "$manufacturer $model"
        }
    }

    fun getDeviceOS(): String {
        return Build.VERSION.RELEASE
    }

    fun hideKeyboard(activity: Activity?) {
        if (activity != null) {
            val view = activity.currentFocus
            // Without a focused view there is no window token, so nothing is hidden.
            if (view != null) {
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }
    }

    fun isAppRunning(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val procInfos = activityManager.runningAppProcesses
        // True when any listed process name equals the package name, whatever its importance.
        return procInfos.any { it.processName == context.packageName }
    }

    fun isInternetAvailable(context: Context?): Boolean {
        context?.let {
            val cm = it.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            // Before Android Q, this uses the active network's connected state. From Q on, it
            // reports true if any network declares the INTERNET capability; the loop does not stop
            // at the first hit.
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                val netInfo = cm.activeNetworkInfo
                netInfo != null && netInfo.isConnected
            } else {
                val network = cm.allNetworks
                var hasInternet = false
                if (network.isNotEmpty()) {
                    for (net in network) {
                        val nc = cm.getNetworkCapabilities(net)
                        if (nc?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true) {
                            hasInternet = true
                        }
                    }
                }

                hasInternet
            }
        } ?: return true
    }

    fun isStringsEquals(str1: String?, str2: String?): Boolean {
        // Both strings must be non-empty, so two nulls or two empty strings count as not equal.
        return isValidString(str1) && isValidString(str2) && str1 == str2
    }

    fun isValidEmail(target: CharSequence?): Boolean {
        return if (target.isNullOrEmpty()) {
            false
        } else Patterns.EMAIL_ADDRESS.matcher(target).matches()
    }

    fun isValidString(target: String?): Boolean {
        return !TextUtils.isEmpty(target)
    }

    fun roundOffDecimal(number: Double): Double? {
        val df = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))
        // CEILING rounds toward positive infinity at two decimals: 1.231 becomes 1.24 and -1.239
        // becomes -1.23.
        df.roundingMode = RoundingMode.CEILING
        return df.format(number).toDouble()
    }

    /**
     * Tints the given ImageView with the given color resource.
     */
    fun setTintColor(context: Context, imageView: ImageView, @ColorRes color: Int) {
        imageView.setColorFilter((ContextCompat.getColor(context, color)))
    }

    /**
     * Tints the given ImageView with the transparent color.
     */
    fun setTintTransparent(context: Context, imageView: ImageView) {
        imageView.setColorFilter((ContextCompat.getColor(context, R.color.transparent)))
    }

}
