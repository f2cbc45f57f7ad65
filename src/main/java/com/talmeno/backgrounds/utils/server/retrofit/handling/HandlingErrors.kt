package com.talmeno.backgrounds.utils.server.retrofit.handling

import android.view.View
import com.talmeno.backgrounds.R
import com.talmeno.backgrounds.ui.views.HandlingErrorsView

object HandlingErrors {

    fun setError(
        view: HandlingErrorsView?,
        error: String?,
        message: String?
    ) {
        if (view == null) return
        when (error) {
            "ParamRequiredError", "ParamTokenRequiredError", "ErrorAppExists" -> {
                view.setLottieAnimation(R.raw.animation_empty_data)
            }
            "FetchImagesError" -> {
                view.setLottieAnimation(R.raw.animation_empty_data)
            }
            "FetchCategoriesError" -> {
                view.setLottieAnimation(R.raw.animation_empty_data)
            }
            "NoInternetError" -> {
                view.setLottieAnimation(R.raw.animation_no_wifi)
            }
            "NoFavoritesError" -> {
                view.setLottieAnimation(R.raw.animation_no_favorite)
            }

        }
        view.setText(message.toString())
        view.visibility = View.VISIBLE
        view.playAnimation()
    }

}
