package com.talmeno.backgrounds.utils

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import java.io.File
import java.io.FileOutputStream

object BitmapUtil {

    // Saves the bitmap as a PNG in the app's external Pictures folder (shared through the FileProvider)
    fun saveImageToExternalStorage(context: Context, bitmap: Bitmap?): File? {
        if (bitmap == null) return null
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: return null
        val file = File(dir, "shared_wallpaper.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
