/*
 * Kind of a picked medium: image or video, nothing else.
 */
package com.beltelio.uwmediapicker.model

enum class UwMediaPickerMediaType {
    IMAGE,
    VIDEO
}
