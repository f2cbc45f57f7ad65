package listeners

import com.garlevan.adsmanager.AdsManager
import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

/** The consent form loaded: keep it and go on. */
class ConsentFormLoadedListener(
    private val manager: AdsManager,
    private val onDone: () -> Unit,
) : UserMessagingPlatform.OnConsentFormLoadSuccessListener {
    override fun onConsentFormLoadSuccess(consentForm: ConsentForm) {
        manager.consentForm = consentForm
        onDone()
    }
}

/** The consent form failed to load: go on without it. */
class ConsentFormFailureListener(private val onDone: () -> Unit) : UserMessagingPlatform.OnConsentFormLoadFailureListener {
    override fun onConsentFormLoadFailure(formError: FormError) {
        onDone()
    }
}
