/*
 * Shrinks an image file to fit within maxWidth × maxHeight, rotates it to match its EXIF
 * orientation and writes it as a new file under destinationPath. compress picks a free
 * timestamp-based file name, creates missing folders and opens the output stream. It then calls
 * decodeSampledBitmapFromFile and encodes the result with compressFormat and quality. Decoding
 * happens in stages: it first reads only the bounds, then decodes with power-of-two sampling, and
 * finally scales to the exact target size.
 */
package com.beltelio.uwmediapicker

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import androidx.exifinterface.media.ExifInterface
import com.beltelio.uwmediapicker.helper.logError
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

internal class ImageCompressor(
    private val maxWidth: Float,
    private val maxHeight: Float,
    private val compressFormat: Bitmap.CompressFormat,
    private val quality: Int,
    private val destinationPath: String?
) {

    /**
     * Returns the largest power of two that keeps the halved image at least the requested size.
     * For example, 4000×3000 with a request of 1280×960 gives halves of 2000×1500, so the loop
     * stops at 2.
     */
    private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int,
    ): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    private fun generateFileName(
        fileExtension: String,
        index: Int = 0
    ): String {
        // Names only go down to the second, so two calls in the same second produce the same name,
        // which is why compress checks for existing files.
        val formatter = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.UK)
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        // Index 0 gives no suffix, for example IMG_20xx0101_120000.jpg, while index 2 appends _2
        // before the extension.
        return if (index == 0) "IMG_${formatter.format(calendar.time)}.$fileExtension"
        else "IMG_${formatter.format(calendar.time)}_$index.$fileExtension"
    }

    fun compress(
        imageFile: File
    ): File {
        var fileCount = 0
        var destinationPath = "${this.destinationPath}${File.separator}${generateFileName(imageFile.extension)}"
        // Pick an indexed name while a file with the same name already exists
        while (File(destinationPath).exists()) {
            destinationPath = "${this.destinationPath}${File.separator}${generateFileName(imageFile.extension, fileCount)}"
            fileCount += 1
        }

        val compressedFile = File(destinationPath)
        // If mkdirs fails, the FileOutputStream constructor below throws and the catch block
        // cleans up.
        compressedFile.parentFile?.let { parent ->
            if (!parent.exists()) parent.mkdirs()
        }

        var fileOutputStream: FileOutputStream? = null
        try {
            fileOutputStream = FileOutputStream(destinationPath)
            val decodedBitmap = decodeSampledBitmapFromFile(
                imageFile,
                maxWidth,
                maxHeight
            )
            decodedBitmap?.compress(
                compressFormat,
                quality,
                fileOutputStream
            )
        } catch (e: Exception) {
            // The stream is closed and nulled here so the finally block does not flush a closed
            // stream. The partial file is deleted and the exception is rethrown to the caller.
            logError(e.message)
            fileOutputStream?.close()
            fileOutputStream = null
            compressedFile.delete()
            throw e
        } finally {
            fileOutputStream?.flush()
            fileOutputStream?.close()
        }

        return compressedFile
    }

    fun decodeSampledBitmapFromFile(
        imageFile: File,
        maxWidth: Float,
        maxHeight: Float,
    ): Bitmap? {
        val options = BitmapFactory.Options()
        // This first pass only fills outWidth and outHeight; it allocates no pixels and returns
        // null.
        options.inJustDecodeBounds = true
        var scaledBitmap: Bitmap? =
            BitmapFactory.decodeFile(imageFile.absolutePath, options)

        var actualHeight = options.outHeight
        var actualWidth = options.outWidth
        // The target keeps the aspect ratio and is bounded by the limiting side. For example,
        // 4000×3000 into 1280×1280 gives an image ratio of 1.33 against a box ratio of 1, so the
        // target is 1280×960. Images already within both limits keep their size.
        val imgRatio = actualWidth / actualHeight.toFloat()
        val maxRatio = maxWidth / maxHeight
        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            if (imgRatio < maxRatio) {
                actualWidth = (maxHeight / actualHeight * actualWidth).toInt()
                actualHeight = maxHeight.toInt()
            } else if (imgRatio > maxRatio) {
                actualHeight = (maxWidth / actualWidth * actualHeight).toInt()
                actualWidth = maxWidth.toInt()
            } else {
                actualHeight = maxHeight.toInt()
                actualWidth = maxWidth.toInt()
            }
        }

        // At this point options still hold the original bounds, so the sample size compares the
        // full image with the target size.
        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight)
        options.inJustDecodeBounds = false
        options.inTempStorage = ByteArray(16 * 1024)

        try {
            // If memory runs out, scaledBitmap stays null from the bounds pass, so the !! below
            // throws a NullPointerException that reaches compress's catch.
            scaledBitmap = BitmapFactory.decodeFile(imageFile.absolutePath, options)
        } catch (exception: OutOfMemoryError) {
            logError(exception.message)
            exception.printStackTrace()
        }

        var bmp: Bitmap? = null
        try {
            bmp = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888)
        } catch (exception: OutOfMemoryError) {
            logError(exception.message)
            exception.printStackTrace()
        }

        // After the real decode, outWidth and outHeight describe the sampled bitmap. For example,
        // 1280/2000 and 960/1500 both give 0.64.
        val ratioX = actualWidth / options.outWidth.toFloat()
        val ratioY = actualHeight / options.outHeight.toFloat()
        val middleX = actualWidth / 2.0f
        val middleY = actualHeight / 2.0f
        val scaleMatrix = Matrix()
        // Scaling about the centre while drawing the bitmap centred at the same point maps it onto
        // the whole canvas. In the example, its left edge at -360 moves to 0 and its right edge at
        // 1640 moves to 1280.
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY)

        val canvas = Canvas(bmp!!)
        canvas.setMatrix(scaleMatrix)
        canvas.drawBitmap(
            scaledBitmap!!,
            middleX - scaledBitmap.width / 2,
            middleY - scaledBitmap.height / 2,
            Paint(Paint.FILTER_BITMAP_FLAG)
        )

        // Only bmp is returned, so the intermediate sampled bitmap is freed here.
        scaledBitmap.recycle()

        // Rotate according to the EXIF orientation
        try {
            val exif = ExifInterface(imageFile.absolutePath)
            // A missing tag reads as 0. That value, and any value other than 6, 3 or 8, leaves the
            // matrix as identity, so createBitmap below returns an unrotated image.
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
            val matrix = Matrix()
            if (orientation == 6) {
                matrix.postRotate(90f)
            } else if (orientation == 3) {
                matrix.postRotate(180f)
            } else if (orientation == 8) {
                matrix.postRotate(270f)
            }
            // A 90 or 270 degree rotation swaps the output's width and height, for example
            // 1280×960 becomes 960×1280.
            bmp = Bitmap.createBitmap(
                bmp,
                0,
                0,
                bmp.width,
                bmp.height,
                matrix,
                true
            )
        } catch (exception: IOException) {
            // If the EXIF data cannot be read, the scaled but unrotated bitmap is returned.
            logError(exception.message)
            exception.printStackTrace()
        }

        return bmp
    }
}
