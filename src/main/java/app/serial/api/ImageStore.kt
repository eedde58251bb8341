/*
 * Abstracts image persistence: saving to a path, clearing storage, and saving with a
 * PictureCallback and a delay value.
 */
package app.serial.api

interface ImageStore {
    fun saveImage(path: String): Int
    fun clearStorage()
    fun saveWithCallback(callback: PictureCallback, delay: Long)
}
