/*
 * Sets up a screen's toolbar and applies the app font to views, with helpers for gradient-tinting
 * a bitmap and converting dp. setup makes the toolbar the action bar, sends its navigation click
 * to the back dispatcher and then applies the font to its texts. styleView walks the whole view
 * tree.
 */
package helpers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import com.talmeno.backgrounds.R

object ToolbarHelper {

    // Sets the toolbar as the screen's action bar, with the back arrow as home going back
    fun setup(activity: AppCompatActivity, toolbar: Toolbar?) {
        activity.setSupportActionBar(toolbar)
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activity.supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_return_arrow)
        // Going through the dispatcher means registered back callbacks run just as they do for the
        // system back.
        toolbar?.setNavigationOnClickListener { activity.onBackPressedDispatcher.onBackPressed() }
        styleView(activity, toolbar)
    }

    // Applies the app's font to every text of the view tree
    fun styleView(context: Context, view: View?) {
        // If the font fails to load, the method returns early and leaves the views as they were.
        val typeface = ResourcesCompat.getFont(context, R.font.notokufi_arabic_regular) ?: return
        applyFont(view, typeface)
    }

    private fun applyFont(view: View?, typeface: Typeface) {
        when (view) {
            is TextView -> view.setTypeface(typeface, view.typeface?.style ?: Typeface.NORMAL)
            is ViewGroup -> for (i in 0 until view.childCount) applyFont(view.getChildAt(i), typeface)
        }
    }

    // Paints the bitmap's opaque pixels with a left-to-right gradient of the colors
    fun colorizeBitmap(bitmap: Bitmap, colors: IntArray): Bitmap {
        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        // The original is drawn first so that SRC_IN below keeps only its pixels' alpha.
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        val width = bitmap.width.toFloat()
        val paint = Paint().apply {
            // Two colors, red and blue, on a 100 px bitmap go from red at x 0 to blue at x 100.
            // With one color the shader is null and that color fills the shape. With no colors the
            // color is 0, which is transparent, so every pixel is cleared.
            shader = if (colors.size > 1) LinearGradient(0f, 0f, width, 0f, colors, null, Shader.TileMode.CLAMP) else null
            color = colors.firstOrNull() ?: 0
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        }
        canvas.drawRect(0f, 0f, width, bitmap.height.toFloat(), paint)
        return result
    }

    fun dpToPx(context: Context, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()
}
