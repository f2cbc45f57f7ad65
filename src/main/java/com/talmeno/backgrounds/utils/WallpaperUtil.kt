/*
 * Scales bitmaps to the current display size and installs them as the device wallpaper through
 * WallpaperManager. The target is either home and lock screen together, or one of them alone on
 * Android 7.0 and later. Each setAsWallpaper variant first calls getScreenWidthHeight, which
 * writes the display size into the companion object's width and height. Those fields, like the
 * other companion fields, are shared by every instance, so the size is refreshed before each
 * scale. One variant reports the outcome with a toast and another through WallpaperManagerListener
 * callbacks; the ImageView variant reads the bitmap from the view's drawable.
 */
package com.talmeno.backgrounds.utils

import android.app.Activity
import android.app.WallpaperManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import helpers.AppContextProvider

import com.talmeno.backgrounds.ui.enums.SetWallpaperMode

import java.io.IOException
import java.math.BigInteger

import kotlin.math.ceil

@Suppress("unused")
class WallpaperUtil(private val activity: Activity) {
    /**
     * Log tag holding the fully qualified class name.
     */
    private var mTAG = WallpaperUtil::class.java.name

    /**
     * The fields here are static, so every WallpaperUtil instance reads and writes the same
     * values.
     */
    companion object {
        private var wallpaperManager: WallpaperManager? = null
        private var bitmapDrawable: BitmapDrawable? = null

        private var bitmap1: Bitmap? = null
        private var bitmap2: Bitmap? = null

        private var displayMetrics: DisplayMetrics? = null

        private var width: Int = 0
        private var height: Int = 0

        /**
         * Builds a new instance on each call, exactly as getInstance does; no instance is cached.
         */
        fun with(activity: Activity): WallpaperUtil {
            return WallpaperUtil(activity)
        }

        fun getInstance(activity: Activity): WallpaperUtil {
            return WallpaperUtil(activity)
        }
    }

    /**
     * Scales the two axes independently to the target size, so the aspect ratio is not kept: a
     * 1000x500 bitmap resized to 800x800 gets factors 0.8 and 1.6. The parameters are ordered
     * height before width.
     */
    private fun getResizedBitmap(bm: Bitmap?, newHeight: Int, newWidth: Int): Bitmap? {
        if (bm == null) {
            return null
        }
        val width = bm.width
        val height = bm.height

        val scaleWidth = newWidth.toFloat() / width
        val scaleHeight = newHeight.toFloat() / height

        // CREATE A MATRIX FOR THE MANIPULATION
        val matrix = Matrix()

        // "RESIZE THE BIT MAP"
        matrix.postScale(scaleWidth, scaleHeight)

        // "RECREATE THE NEW BITMAP"
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false)
    }

    /**
     * Reads pixel metrics from the activity's display into the shared width and height fields that
     * the scaling calls use.
     */
    private fun getScreenWidthHeight(activity: Activity) {
        //App Width & Height
        displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        width = displayMetrics!!.widthPixels
        height = displayMetrics!!.heightPixels
    }

    /**
     * Rounds each side up to a multiple of 100 and reduces the pair by its greatest common divisor
     * to a small ratio. It then grows that ratio in steps of 0.2 and centers the result on a
     * canvas the size of the display.
     */
    private fun scaleDownLargeImageWithAspectRatio(context: Activity, bitmap: Bitmap): Bitmap {
        // For a 1080x1920 bitmap the normalized size is 1100x2000, the gcd is 100 and the ratio is
        // 11:20.
        val normalizeHeight = (ceil(bitmap.height.toDouble() / 100) * 100).toInt()
        val normalizeWidth = (ceil(bitmap.width.toDouble() / 100) * 100).toInt()

        val greatestCommonFactor =
            BigInteger.valueOf(normalizeHeight.toLong())
                .gcd(BigInteger.valueOf(normalizeWidth.toLong()))
                .toInt()
        val imageHeightRatio = normalizeHeight / greatestCommonFactor
        val imageWidthRatio = normalizeWidth / greatestCommonFactor
        Log.i(mTAG, "Image Dimensions(W:H): $normalizeWidth:$normalizeHeight")
        Log.i(mTAG, "Image AspectRatio(W:H): $imageWidthRatio:$imageHeightRatio")

        val displayWidth = context.windowManager.defaultDisplay.width
        val displayHeight = context.windowManager.defaultDisplay.height
        //Container Calculations
        val containerWidth: Int = displayWidth
        val containerHeight: Int = displayHeight
        Log.i(mTAG, "Container dimensions(W:H): $containerWidth:$containerHeight")

        // The loop stops at the first factor where either side exceeds the container, so the
        // factor ends one step past the last one that fits. For ratio 11:20 on a 1080x2160
        // display, width fails first just above 98.18, so the factor ends near 98.2 and the output
        // is about 1080x1964.
        var bestFitScalingFactor = 0f
        while (imageWidthRatio * bestFitScalingFactor <= containerWidth
            && imageHeightRatio * bestFitScalingFactor <= containerHeight
        ) {
            bestFitScalingFactor += 0.2f
        }

        val containerHeightFullScreen = containerHeight

        val bestFitHeight = (imageHeightRatio * bestFitScalingFactor).toInt()
        val bestFitWidth = (imageWidthRatio * bestFitScalingFactor).toInt()

        Log.i(mTAG, "bestFitScalingFactor: $bestFitScalingFactor")
        Log.i(mTAG, "bestFitOutPutDimesions(W:H): $bestFitWidth:$bestFitHeight")

        val scaledBitmap = Bitmap.createScaledBitmap(bitmap, bestFitWidth, bestFitHeight, true)
        // Centering offsets: in the example above x is 0 and y is (2160 - 1964) / 2 = 98. A side
        // larger than the container gets a negative offset and is cropped equally at both ends.
        val xPos = (containerWidth - scaledBitmap.width) / 2
        val yPos = (containerHeight - scaledBitmap.height) / 2

        // RGB_565 has no alpha channel, so the area around the centered image cannot be
        // transparent.
        val finalBitmap =
            Bitmap.createBitmap(containerWidth, containerHeightFullScreen, Bitmap.Config.RGB_565)
        val canvas = Canvas(finalBitmap)
        canvas.drawBitmap(scaledBitmap, xPos.toFloat(), yPos.toFloat(), null)
        return finalBitmap
    }

    fun changeBackground(mWidth: Int, full: LinearLayout) {
        // No background drawable is available here, so this always fails
        throw NullPointerException("null cannot be cast to non-null type android.graphics.drawable.BitmapDrawable")
    }

    //Activity Wallpaper Manager Set
    fun setAsWallpaper(imageView: ImageView, msg: String) {
        // Requires the view's drawable to be a BitmapDrawable, because the cast below throws
        // otherwise. This activity-based manager is replaced a few lines later by one from the
        // application context.
        wallpaperManager = WallpaperManager.getInstance(activity)
        //Bitmap Get App
        bitmapDrawable = imageView.drawable as BitmapDrawable
        bitmap1 = bitmapDrawable?.bitmap

        // Must run before the scale below, which reads the shared width and height.
        getScreenWidthHeight(activity)

        //Set As Wallpaper
        @Suppress("DEPRECATION")
        wallpaperManager =
            WallpaperManager
                .getInstance(AppContextProvider.getContext())

        try {
            //Resize the wallpaper to the screen size, then set it
            bitmap2 = Bitmap.createScaledBitmap(bitmap1!!, width, height, false)

            // Without flags, setBitmap applies the image as the general wallpaper.
            // suggestDesiredDimensions then asks for a wallpaper exactly the screen size.
            wallpaperManager?.setBitmap(bitmap2)
            wallpaperManager?.suggestDesiredDimensions(width, height)

            val toast = Toast.makeText(AppContextProvider.getContext(), msg, Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.BOTTOM or Gravity.CENTER, 0, 0)
            toast.show()

        } catch (e: IOException) {
            e.printStackTrace()
            // Only an IOException is caught here, and its message is shown to the user in a toast.
            Toast.makeText(activity, e.message, Toast.LENGTH_SHORT).show()
        } finally {
            // the bitmaps are not kept once set
            bitmapDrawable = null
            bitmap1 = null
            bitmap2 = null
        }
    }

    /**
     * Sets the bitmap, scaled to the screen size, as wallpaper for the given mode
     * and shows a toast with the given message.
     * @param mode
     * @param bitmap
     * @param msg
     */
    fun setAsWallpaper(mode: SetWallpaperMode, bitmap: Bitmap?, msg: String) {
        // A null bitmap returns quietly, with no toast.
        if (bitmap == null) return

        val suggestedMinimumWidth = activity.wallpaperDesiredMinimumWidth
        val suggestedMinimumHeight = activity.wallpaperDesiredMinimumHeight
        getScreenWidthHeight(activity)
        try {
            val wallpaperInstance = WallpaperManager.getInstance(activity)
            getResizedBitmap(bitmap, suggestedMinimumHeight, suggestedMinimumWidth)
            // Scaled to the screen size without keeping the aspect ratio, so a 2000x2000 image on
            // a 1080x2340 display is stretched to 1080x2340.
            val bitmap2 = Bitmap.createScaledBitmap(bitmap, width, height, false)

            wallpaperInstance
                .setWallpaperOffsetSteps(
                    1f,
                    1f
                )

            // On Android 7.0 and later the flag limits the change to home (FLAG_SYSTEM) or lock
            // (FLAG_LOCK). The null crop hint uses the whole bitmap, and true allows backup. Older
            // versions fall back to plain setBitmap for both modes.
            when (mode) {
                SetWallpaperMode.BOTH_SCREEN -> {
                    wallpaperInstance.setBitmap(bitmap2)
                }
                SetWallpaperMode.HOME_SCREEN -> {
                    // Check if device is running Android 7.0+
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        wallpaperInstance.setBitmap(bitmap2, null, true, WallpaperManager.FLAG_SYSTEM)
                    } else {
                        wallpaperInstance.setBitmap(bitmap2)
                    }
                }
                SetWallpaperMode.LOCK_SCREEN -> {
                    // Check if device is running Android 7.0+
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        wallpaperInstance.setBitmap(bitmap2, null, true, WallpaperManager.FLAG_LOCK)
                    } else {
                        wallpaperInstance.setBitmap(bitmap2)
                    }
                }
                else -> {}
            }
            // Runs after every branch of the when, so the toast also appears after the empty else
            // branch.
            wallpaperInstance.suggestDesiredDimensions(width, height)
            //Toast Instance
            val toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.BOTTOM or Gravity.CENTER, 0, 0)
            toast.show()
        } catch (e: IOException) {
            e.printStackTrace()
            Toast.makeText(activity, e.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Follows the same steps as the message variant, but reports to the listener. It calls
     * onPrepare before scaling, onSuccess with the mode's name after setBitmap, and onFailure with
     * the exception text on an IOException. A null bitmap returns before onPrepare, so the
     * listener gets no call. Modes in the else branch get onPrepare but neither success nor
     * failure.
     */
    fun setAsWallpaper(mode: SetWallpaperMode, bitmap: Bitmap?, listener: WallpaperManagerListener?) {
        if (bitmap == null) return

        listener?.onPrepare()

        getScreenWidthHeight(activity)
        try {
            val wallpaperInstance = WallpaperManager.getInstance(activity)
            val bitmap2 = Bitmap.createScaledBitmap(bitmap, width, height, false)

            wallpaperInstance
                .setWallpaperOffsetSteps(
                    1f,
                    1f
                )

            when (mode) {
                SetWallpaperMode.BOTH_SCREEN -> {
                    wallpaperInstance.setBitmap(bitmap2)
                    listener?.onSuccess(SetWallpaperMode.BOTH_SCREEN.toString())
                }
                SetWallpaperMode.HOME_SCREEN -> {
                    // Check if device is running Android 7.0+
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        wallpaperInstance.setBitmap(bitmap2, null, true, WallpaperManager.FLAG_SYSTEM)
                    } else {
                        wallpaperInstance.setBitmap(bitmap2)
                    }
                    listener?.onSuccess(SetWallpaperMode.HOME_SCREEN.toString())
                }
                SetWallpaperMode.LOCK_SCREEN -> {
                    // Check if device is running Android 7.0+
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        wallpaperInstance.setBitmap(bitmap2, null, true, WallpaperManager.FLAG_LOCK)
                    } else {
                        wallpaperInstance.setBitmap(bitmap2)
                    }
                    listener?.onSuccess(SetWallpaperMode.LOCK_SCREEN.toString())
                }
                else -> {}
            }
            wallpaperInstance.suggestDesiredDimensions(width, height)
        } catch (e: IOException) {
            e.printStackTrace()

            // e.message may be null, and toString turns that into the text "null".
            listener?.onFailure(e.message.toString())
        }
    }

    /**
     * Callback contract for the listener variant of setAsWallpaper. Calls arrive on the caller's
     * thread, because that method does all its work synchronously.
     */
    interface WallpaperManagerListener {
        fun onPrepare()
        fun onFailure(message: String?)
        fun onSuccess(message: String?)
    }
}
