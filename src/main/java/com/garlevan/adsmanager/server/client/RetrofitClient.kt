/*
 * Retrofit interface that reads audiences.json on the main branch from a GitHub repository's
 * contents endpoint and parses it as a list of audience configs.
 */
package com.garlevan.adsmanager.server.client

import ads.mediation.Audiences as AudiencesConfig
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface RetrofitClient {

    /**
     * The raw media type makes GitHub return the file body itself instead of JSON metadata, so the
     * converter can parse it as the config list.
     */
    @Headers("accept: application/vnd.github.v3.raw")
    @GET("/repos/{owner}/{repo}/contents/{path}/audiences.json?ref=main")
    fun getAudiences(
        @Path("owner") owner: String,
        @Path("repo") repo: String,
        @Path("path") path: String
    ): Call<List<AudiencesConfig>>
}
