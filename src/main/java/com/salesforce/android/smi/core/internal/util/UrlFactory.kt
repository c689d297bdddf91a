/*
 * Thin static wrappers that build a java.net.URL, which may throw MalformedURLException, or parse
 * text into an Android Uri.
 */
package com.salesforce.android.smi.core.internal.util

import android.net.Uri
import java.net.MalformedURLException
import java.net.URL

internal class UrlFactory {
    companion object {
        @Throws(MalformedURLException::class)
        fun create(string: String): URL {
            return URL(string)
        }

        fun parse(string: String): Uri {
            return Uri.parse(string)
        }
    }
}
