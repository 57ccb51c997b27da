/*
 * Saves an image file into MediaStore images under the file's own name, typed as image/jpeg
 * whatever its actual format.
 */
package com.welvovel.base.util

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File

object FileUtil {
    /**
     * Copies an image file into the album (MediaStore), deleting the source when asked.
     */
    fun saveImage(context: Context, file: File, deleteSource: Boolean): Uri? {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            ?: return null
        // The file's bytes are streamed into the new entry, and both streams are closed after use.
        context.contentResolver.openOutputStream(uri)?.use { out -> file.inputStream().use { it.copyTo(out) } }
        if (deleteSource) file.delete()
        return uri
    }
}
