/*
 * Runs a click action, first letting AdsManager show an interstitial when ads and interstitials
 * are on and the view sits in an AppCompatActivity. The action runs once the ad is dismissed,
 * fails to show or finds no connection; otherwise it runs at once. BannerAdLoader shows or hides a
 * banner container using the same flags and the network state.
 */
package helpers

import android.content.ContextWrapper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import callbacks.FullScreenAdCallback
import com.garlevan.adsmanager.AdsManager
import config.AdConfig
import network.NetworkChecker

/**
 * A click that may first show an interstitial (AdsManager counts the clicks against AdConfig.interval)
 * and then runs its action.
 */
class AdLoaderHelper(private val view: View?) {

    fun perform(action: () -> Unit) {
        val manager = AdsManager.instance
        val activity = findActivity()
        // Any missing piece runs the action directly, so the click never waits on ads.
        if (manager == null || activity == null || !AdConfig.enabled || !AdConfig.interstitialEnabled) {
            action()
            return
        }
        manager.showInterstitial(activity, object : FullScreenAdCallback() {
            override fun onAdDismissedFullScreenContent() = action()

            override fun onAdFailedToShowFullScreenContent(error: String?) = action()

            override fun onAdNoConnection(error: String?) = action()
        })
    }

    private fun findActivity(): AppCompatActivity? {
        var context = view?.context
        // Walks the ContextWrapper chain, because a view's context can wrap the activity, for
        // example in a ContextThemeWrapper.
        while (context is ContextWrapper && context !is AppCompatActivity) context = context.baseContext
        return context as? AppCompatActivity
    }

    /** Called right after AdsManager.showBanner on the banner container. */
    object BannerAdLoader {
        fun load(view: View) {
            val bannerOn = AdsManager.instance != null && AdConfig.enabled && AdConfig.bannerEnabled &&
                NetworkChecker(view.context).isConnected()
            // GONE removes the container from layout, so an unused banner takes no space.
            view.visibility = if (bannerOn) View.VISIBLE else View.GONE
        }
    }
}
