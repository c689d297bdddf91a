package com.beltelio.uwmediapicker.model

/**
 * One picked medium: the path of its file on the device and whether it is an image or a video.
 */
data class UwMediaPickerMediaModel(
    val mediaPath: String,
    val mediaType: UwMediaPickerMediaType
)
