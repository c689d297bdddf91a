/*
 * Decrypts Base64 AES/CBC text using key and IV material kept in the code, each stored with the
 * Base64 of the app's package name in front.
 */
package tv.velvatra.stream.firebase

import android.content.Context
import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object ApiHelper {

  private fun encryptedIvKey(context: Context) = "${Base64.encodeToString(context.packageName.toByteArray(), Base64.DEFAULT)}rc5r6eb7xql9cpVsykEqmw==";

  private fun encryptedSecretKeyGen(context: Context) = "${Base64.encodeToString(context.packageName.toByteArray(), Base64.DEFAULT)}+XBb3lvnCBxNrJeP4MihpCMY1uPG0f5oOos073KmSc4=";

  fun decryptString(context: Context, strCipherText: String): String {
    val spackName = Base64.encodeToString(context.packageName.toByteArray(), Base64.DEFAULT)
    // Removing the package-name prefix leaves only the Base64 key; Base64.DEFAULT output ends in a
    // newline, which is part of spackName and is removed as well.
    val secretKey = Base64.decode(encryptedSecretKeyGen(context).replace(spackName, ""), Base64.DEFAULT)
    val ivKey = Base64.decode(encryptedIvKey(context).replace(spackName, ""), Base64.DEFAULT)
    val cipherText = Base64.decode(strCipherText, Base64.DEFAULT)
    val keyspec = SecretKeySpec(secretKey, 0, secretKey.size, "AES")
    val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
    // doFinal removes the PKCS5 padding and throws on bad padding or on input whose length is not
    // a block multiple.
    cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(keyspec.encoded, "AES"), IvParameterSpec(ivKey))
    val decryptedText = cipher.doFinal(cipherText)
    // String(bytes) decodes with the platform default charset; the marker text is then removed
    // from the plaintext.
    var strDecryptedText = String(decryptedText)
    if (strDecryptedText.isNotEmpty())
      strDecryptedText = strDecryptedText.replace("tv.velvatra.lib", "")
    return strDecryptedText
  }
}
