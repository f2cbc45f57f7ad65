/*
 * Shows an error state on a HandlingErrorsView. The type string picks a Lottie animation, then the
 * message is set as text, the view is made visible and the animation is started. Nothing is stored
 * between calls.
 */
package com.talmeno.backgrounds.utils.server.retrofit.handling

import android.view.View
import com.talmeno.backgrounds.R
import com.talmeno.backgrounds.ui.views.HandlingErrorsView

object HandlingErrors {

    fun setError(
        errorView: HandlingErrorsView?,
        typeError: String?,
        messageError: String?
    ) {
        // With no view to update, the call does nothing.
        if (errorView == null) return
        // A null or unmatched type sets no animation, but the text, visibility and playback steps
        // below still run.
        when (typeError) {
            "ParamRequiredError", "ParamTokenRequiredError", "ErrorAppExists" -> {
                errorView.setLottieAnimation(R.raw.animation_empty_data)
            }
            "FetchImagesError" -> {
                errorView.setLottieAnimation(R.raw.animation_empty_data)
            }
            "FetchCategoriesError" -> {
                errorView.setLottieAnimation(R.raw.animation_empty_data)
            }
            "NoInternetError" -> {
                errorView.setLottieAnimation(R.raw.animation_no_wifi)
            }
            "NoFavoritesError" -> {
                errorView.setLottieAnimation(R.raw.animation_no_favorite)
            }

        }
        // toString() turns a null message into the text "null".
        errorView.setText(messageError.toString())
        errorView.visibility = View.VISIBLE
        errorView.playAnimation()
    }

}
