/*
 * Builds a simple native ad layout in code inside a white rounded card, with icon, advertiser name
 * and media, then registers it with the ad for clicks and impressions. The style fields are read
 * at render time, so they must be set before render; the views it creates and the ad are kept
 * afterwards.
 */
package fannative

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd

/** The look of an Audience Network native ad, and the views of the one shown. */
class FanNativeAdView {
    var textColor: Int = Color.BLACK
    var radius: Float = 0f
    var font: Typeface? = null
    var mediaViewLarge: MediaView? = null
    var mediaViewSmall: MediaView? = null
    var nativeAd: NativeAd? = null

    fun render(container: FrameLayout, ad: NativeAd) {
        val context = container.context
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        // radius is read only here, so a later change does not affect a card already shown.
        layout.background = GradientDrawable().apply { cornerRadius = radius; setColor(Color.WHITE) }
        val icon = MediaView(context)
        val media = MediaView(context)
        val title = TextView(context)
        title.text = ad.advertiserName
        title.setTextColor(textColor)
        title.typeface = font
        layout.addView(icon)
        layout.addView(title)
        layout.addView(media)
        // Clearing first means the container shows one ad at a time and can be reused for the
        // next.
        container.removeAllViews()
        container.addView(layout)
        // The whole layout becomes clickable, with media as the media view and icon as the icon
        // view.
        ad.registerViewForInteraction(layout, media, icon)
        mediaViewLarge = media
        mediaViewSmall = icon
        nativeAd = ad
    }
}
