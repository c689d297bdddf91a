/*
 * Produces lowercase hex SHA-256 or SHA-512 digests of strings, encoding the text as UTF-8 before
 * hashing and turning each digest byte into two hex characters.
 */
package com.salesforce.android.smi.core.internal.util

import java.nio.charset.StandardCharsets
import java.security.MessageDigest

internal object Hash {

    private val hexDigits = "0123456789abcdef".toCharArray()

    private fun toHex(bytes: ByteArray): String {
        val chars = CharArray(bytes.size * 2)
        bytes.forEachIndexed { idx, byte ->
            val v = byte.toInt() and 255
            chars[idx * 2] = hexDigits[v.ushr(4)]
            chars[idx * 2 + 1] = hexDigits[v and 15]
        }

        return String(chars)
    }

    private fun digest(input: String, algorithm: String): String {
        try {
            val digest = MessageDigest.getInstance(algorithm)
            val bytes = input.toByteArray(StandardCharsets.UTF_8)
            digest.update(bytes, 0, bytes.size)
            return toHex(digest.digest())
        } catch (ex: Exception) {
            // Any failure is rethrown as ArithmeticException, keeping only the message.
            throw ArithmeticException(ex.message)
        }
    }

    fun sha256(input: String): String {
        return digest(input, "SHA-256")
    }

    fun sha512(input: String): String {
        return digest(input, "SHA-512")
    }
}
