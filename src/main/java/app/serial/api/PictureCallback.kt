/*
 * Receives the outcome of an image save as a name, a path, an optional Bitmap and a message.
 */
package app.serial.api

import android.graphics.Bitmap

interface PictureCallback {
    fun onPictureSaved(name: String, path: String, bitmap: Bitmap?, message: String)
}
