// Stand-in for Google User Messaging Platform (not the real SDK): loading the consent form hands an (empty) form to the success listener on the main looper.
package com.google.android.ump

import android.content.Context
import android.os.Handler
import android.os.Looper

interface ConsentForm

interface ConsentInformation

class FormError(val errorCode: Int, val message: String)

object UserMessagingPlatform {
    @JvmStatic
    fun loadConsentForm(
        context: Context,
        successListener: OnConsentFormLoadSuccessListener,
        failureListener: OnConsentFormLoadFailureListener,
    ) {
        Handler(Looper.getMainLooper()).post { successListener.onConsentFormLoadSuccess(object : ConsentForm {}) }
    }

    fun interface OnConsentFormLoadSuccessListener {
        fun onConsentFormLoadSuccess(consentForm: ConsentForm)
    }

    fun interface OnConsentFormLoadFailureListener {
        fun onConsentFormLoadFailure(formError: FormError)
    }
}
