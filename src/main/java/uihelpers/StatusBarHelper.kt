package uihelpers

import android.app.Activity
import android.graphics.Color
import android.view.View

object StatusBarHelper {

    // Lays the screen out under a transparent status bar
    @Suppress("DEPRECATION")
    fun setup(activity: Activity, decorView: View) {
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        activity.window.statusBarColor = Color.TRANSPARENT
    }
}
