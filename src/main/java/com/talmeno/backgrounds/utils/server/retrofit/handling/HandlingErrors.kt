package com.talmeno.backgrounds.utils.server.retrofit.handling

import android.view.View
import com.talmeno.backgrounds.R
import com.talmeno.backgrounds.ui.views.HandlingErrorsView

object HandlingErrors {

    fun setError(
        sveForHandlingErrors: HandlingErrorsView?,
        typeError: String?,
        messageError: String?
    ) {
        if (sveForHandlingErrors == null) return
        when (typeError) {
            "ParamRequiredError", "ParamTokenRequiredError", "ErrorAppExists" -> {
                sveForHandlingErrors.setLottieAnimation(R.raw.animation_empty_data)
            }
            "FetchImagesError" -> {
                sveForHandlingErrors.setLottieAnimation(R.raw.animation_empty_data)
            }
            "FetchCategoriesError" -> {
                sveForHandlingErrors.setLottieAnimation(R.raw.animation_empty_data)
            }
            "NoInternetError" -> {
                sveForHandlingErrors.setLottieAnimation(R.raw.animation_no_wifi)
            }
            "NoFavoritesError" -> {
                sveForHandlingErrors.setLottieAnimation(R.raw.animation_no_favorite)
            }

        }
        sveForHandlingErrors.setText(messageError.toString())
        sveForHandlingErrors.visibility = View.VISIBLE
        sveForHandlingErrors.playAnimation()
    }

}
