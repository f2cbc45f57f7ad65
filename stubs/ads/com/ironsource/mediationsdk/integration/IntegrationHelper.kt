// Stand-in for the IronSource mediation SDK (not the real SDK): the integration check (nothing to check).
package com.ironsource.mediationsdk.integration

import android.app.Activity

object IntegrationHelper {
    @JvmStatic
    fun validateIntegration(activity: Activity) {}
}
