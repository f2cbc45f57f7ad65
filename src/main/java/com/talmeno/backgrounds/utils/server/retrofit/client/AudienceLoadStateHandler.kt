/*
 * Maps an AdConfig.LoadState to the optional callback: SUCCESS delivers the audiences given at
 * construction, ERROR reports a failure built from the response's HTTP status message, and any
 * other state does nothing.
 */
package com.talmeno.backgrounds.utils.server.retrofit.client

import ads.mediation.Audiences as AudiencesConfig
import config.AdConfig
import retrofit2.Response
import com.google.gson.JsonObject

internal class AudienceLoadStateHandler(
    private val callback: ResponseResult<AudiencesConfig, String?>?,
    private val audiences: AudiencesConfig,
    private val response: Response<JsonObject>
) : (AdConfig.LoadState) -> Unit {
    override fun invoke(result: AdConfig.LoadState) {
        when (result) {
            AdConfig.LoadState.SUCCESS -> callback?.success(audiences)
            AdConfig.LoadState.ERROR -> {
                callback?.failure("an error occurred in ${response.raw().message}")
            }
            else -> {}
        }
    }
}
