/*
 * Groups stateless helpers used across the app. They format byte counts and large numbers for
 * display, read file extensions and MIME types, and load image dimensions through Glide. Others
 * tint images and text with gradient color arrays, share a bitmap through a FileProvider URI, and
 * check installed packages or mounted storage. The only shared state is the main-thread handler,
 * which sizeOfImage uses to return a background network result to the UI thread. Methods that need
 * a Context but do not take one get it from AppContextProvider, so that provider must be ready
 * before they are called.
 */
package com.talmeno.backgrounds.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Point
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.FileProvider

import helpers.AppContextProvider
import helpers.ToolbarHelper

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.talmeno.backgrounds.R

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.text.DecimalFormat

import kotlin.math.ln
import kotlin.math.pow

object Utils {

    /**
     * Bound to the main looper, so runnables posted from worker threads run on the UI thread.
     */
    val handler = Handler(Looper.getMainLooper())

    //Get Screen Width
    private fun getScreenWidth(): Int {
        val wm = AppContextProvider.getContext()
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val d = wm.defaultDisplay
        val point = Point()
        point.x = d.width
        point.y = d.height
        return point.x
    }

    /**
     * Picks the largest unit the size reaches, with 1024 per step and two decimals: 1536 gives
     * "1.50 Kb" and 3,145,728 gives "3.00 Mb". Sizes below 1 Mb, including zero and 512 ("0.50
     * Kb"), are shown in Kb. Sizes of 1024 Gb or more return an empty string.
     */
    internal fun getStringSizeLengthFile(size: Long): String? {

        val df = DecimalFormat("0.00")

        val sizeKb = 1024.0f
        val sizeMb = sizeKb * sizeKb
        val sizeGb = sizeMb * sizeKb
        val sizeTerra = sizeGb * sizeKb

        return if (size < sizeMb)
            df.format(size / sizeKb) + " Kb"
        else if (size < sizeGb)
            df.format(size / sizeMb) + " Mb"
        else if (size < sizeTerra)
            df.format(size / sizeGb) + " Gb"
        else
            ""
    }

    /**
     * The authority is the package name plus ".provider", so it must match a provider declared
     * with that authority in the manifest or getUriForFile fails.
     */
    private fun setFileProvider(context: Context, file: File): Uri {
        return FileProvider.getUriForFile(
            context,
            context.packageName + ".provider",
            file
        )
    }

    /**
     * Builds a new five-color array on each call, so no caller sees another caller's changes.
     */
    fun colors(): IntArray {
        return intArrayOf(
            Color.parseColor("#FF5500"), Color.parseColor("#FF2525"),
            Color.parseColor("#F5182A"), Color.parseColor("#BB5A2C"), Color.parseColor("#DC4E41")
        )
    }

    /**
     * A second five-color set, also newly built on each call.
     */
    fun defaultColors(): IntArray {
        return intArrayOf(
            Color.parseColor("#F97C3C"), Color.parseColor("#FDB54E"),
            Color.parseColor("#64B678"), Color.parseColor("#478AEA"), Color.parseColor("#8446CC")
        )
    }

    /**
     * Matches only all-lowercase or all-uppercase .jpg, .jpeg and .png endings, so a mixed case
     * such as ".Png" returns false.
     */
    fun endsWith(name: String): Boolean {
        return name.endsWith(".jpg") || name.endsWith(".JPG") ||
                name.endsWith(".jpeg") || name.endsWith(".JPEG") ||
                name.endsWith(".png") || name.endsWith(".PNG")
    }

    /**
     * Takes everything after the last dot in the whole string: "a/b/photo.png" gives "png", and a
     * string with no dot gives an empty string.
     */
    fun getFileExtension(url: String): String {
        return if (url.lastIndexOf(".") >= 0) {
            url.substring(url.lastIndexOf(".") + 1)
        } else ""
    }

    /**
     * Because toString is applied to a nullable result, an unknown or empty extension yields the
     * text "null" rather than a null value.
     */
    fun getFileMineType(url: String): String = MimeTypeMap.getSingleton()
        .getMimeTypeFromExtension(getFileExtension(url)).toString()

    /**
     * Get Formated Number
     */
    fun getFormatedNumber(v: Long): String {
        // Values under 1000 are returned unchanged as text.
        if (v < 1000) return "" + v

        // exp counts the groups of thousands. 1,500 gives ln(1500)/ln(1000), about 1.06, so exp is
        // 1 and the result is "1.5k". 2,500,000 gives exp 2 and "2.5M". Index exp - 1 picks the
        // suffix letter.
        val exp = (ln(v.toDouble()) / ln(1000.0)).toInt()
        return String.format("%.1f%c", v / 1000.0.pow(exp.toDouble()), "kMGTPE"[exp - 1])
    }

    /**
     * Loads the image as a bitmap only to read its size. The callback receives (0, 0) when loading
     * fails or the target is cleared, so callers should treat (0, 0) as "no size".
     */
    fun getImageDimensions(url: String?, callback: ((width: Int, height: Int) -> Unit)?) {
        val context = AppContextProvider.getContext()
        val bitmapRequest = Glide.with(context).asBitmap().load(url)

        bitmapRequest.into(object : CustomTarget<Bitmap>() {
            override fun onLoadCleared(placeholder: Drawable?) {
                callback?.invoke(0, 0)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                callback?.invoke(0, 0)
            }

            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) { // Your Bitmap is ready to use!!
                val imageWidth = resource.width
                val imageHeight = resource.height
                callback?.invoke(imageWidth, imageHeight)
            }
        })
    }

    /**
     * A NameNotFoundException from the lookup means the package is absent; any other exception
     * propagates.
     */
    fun isPackageInstalled(pkg: String, packageManager: PackageManager): Boolean {
        return try {
            packageManager.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun isSDCardPresent(): Boolean {
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

    /**
     * Prefixes an alpha byte to a hex color. Percentage 50 gives 127, hex "7f", so "#FF5500"
     * becomes "#7fFF5500". Percentage 5 gives 12, hex "c", which is padded to "#0c". The alpha hex
     * is lowercase, while the color keeps its original case.
     */
    fun setColorAlpha(colorCode: String, percentage: Int): String {

        val colorcode1 = colorCode.replace("#", "")
        val sb = StringBuilder(colorcode1)
        if (Integer.toHexString((percentage / 100.0 * 255).toInt()).length == 1) {
            sb.insert(0, "#0" + Integer.toHexString((percentage / 100.0 * 255).toInt()))
        } else {
            sb.insert(0, "#" + Integer.toHexString((percentage / 100.0 * 255).toInt()))
        }


        return sb.toString()
    }

    /**
     * Requires img to hold a BitmapDrawable, since the cast throws for any other drawable or for a
     * null view; the colorized copy then replaces the view's drawable.
     */
    fun setImageColorFilters(context: Context, img: ImageView?, colors: IntArray) {
        val imageBitmap: Bitmap = (img?.drawable as BitmapDrawable).bitmap
        val imgBitmap = ToolbarHelper.colorizeBitmap(
            imageBitmap, colors
        )
        img.setImageDrawable(BitmapDrawable(context.resources, imgBitmap))

    }

    /**
     * The gradient runs diagonally from the text origin to its measured width and text size.
     * Colors are spread evenly because no positions are given, and CLAMP extends the end colors
     * beyond that span. The shader stays on the view's paint until it is replaced.
     */
    fun setTextColorFilters(textView: TextView, text: String, colors: IntArray) {
        val textWidth = textView.paint.measureText(text)
        val myShader = LinearGradient(
            0f, 0f, textWidth, textView.getTextSize(),
            colors, null, Shader.TileMode.CLAMP
        )
        textView.paint.shader = myShader
    }

    /**
     * Writes the bitmap to external storage, then sends it as a content URI from setFileProvider,
     * with the share text followed by "/" and the package name. Any exception, including a null
     * file from the save, is printed and the share is skipped.
     */
    fun shareImageBitmap(context: Context, bitmap: Bitmap?) {
        try {
            val file =
                BitmapUtil.saveImageToExternalStorage(context, bitmap)
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.putExtra(Intent.EXTRA_STREAM, setFileProvider(context, file!!))
            shareIntent.type = "image/*"
            val body: String = context.getString(R.string.share_email_body)
            shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                body + "/" + AppContextProvider.getContext().packageName
            )
            context.startActivity(shareIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens a connection on a new thread only to read the content length, formats it with
     * getStringSizeLengthFile, and hands the text to myCallback on the main thread.
     */
    fun sizeOfImage(url: String, myCallback: (String) -> Unit) {
        var textResult: String? = null
        val runnable = Runnable {
            // textResult stays null when the lookup throws, so the callback then receives an empty
            // string.
            myCallback(textResult.orEmpty())
        }
        object : Thread() {
            override fun run() {
                super.run()
                try {
                    try {
                        val u = URL(url)
                        val conn = u.openConnection()
                        conn.connect()
                        val mSize = conn.contentLength
                        (conn as? HttpURLConnection)?.disconnect()
                        textResult = getStringSizeLengthFile(mSize.toLong())

                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                } catch (e: InterruptedException) {

                    e.printStackTrace()
                } finally {
                    // Posting in finally means the callback is posted once per call, whether the
                    // request succeeded or threw.
                    handler.post(runnable)
                }
            }

        }.start()
    }

}
