/*
 * Logs errors under the UwMediaPicker tag; a null message logs empty text.
 */
package com.beltelio.uwmediapicker.helper

import android.util.Log

internal fun logError(message: String?) {
    Log.e("UwMediaPicker", message ?: "")
}
