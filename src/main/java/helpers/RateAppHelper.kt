/*
 * Opens the app's store listing, or any URL, in another app through an ACTION_VIEW intent.
 */
package helpers

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object RateAppHelper {

    // Opens the app's page in the store app, else in the browser
    fun rateApp(context: Context) {
        val packageName = context.packageName
        try {
            // When no app handles market: links, ActivityNotFoundException falls back to the web
            // page.
            openUrl(context, "market://details?id=$packageName")
        } catch (e: ActivityNotFoundException) {
            openUrl(context, "https://play.google.com/store/apps/details?id=$packageName")
        }
    }

    fun openUrl(context: Context, url: String?) {
        // A null url becomes the text "null".
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()))
        // NEW_TASK lets a non-activity context start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
