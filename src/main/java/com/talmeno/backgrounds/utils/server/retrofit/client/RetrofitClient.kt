/*
 * Declares the Retrofit calls of the wallpaper API. Every method targets the base URL itself
 * ("."), so the map entries alone choose the operation: query parameters for the GET calls and
 * form fields for the one POST. Each method returns a Call that the caller must execute or
 * enqueue. getAudience returns an untyped Gson JsonObject instead of a model class.
 */
package com.talmeno.backgrounds.utils.server.retrofit.client

import com.talmeno.backgrounds.utils.server.retrofit.model.codables.WPCategories
import com.talmeno.backgrounds.utils.server.retrofit.model.codables.WPDataCollection
import com.talmeno.backgrounds.utils.server.retrofit.model.codables.WPEvent
import com.talmeno.backgrounds.utils.server.retrofit.model.codables.WPImages
import com.talmeno.backgrounds.utils.server.retrofit.model.codables.WPPopular
import com.talmeno.backgrounds.utils.server.retrofit.model.codables.WPPublisher

import kotlin.jvm.JvmSuppressWildcards

import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

import com.google.gson.JsonObject

interface RetrofitClient {

	@GET(".")
	@JvmSuppressWildcards
	fun getCategories(@QueryMap options: Map<String, Any?>): Call<WPCategories>

	@GET(".")
	@JvmSuppressWildcards
	fun getCollections(@QueryMap options: Map<String, Any?>): Call<WPDataCollection>

	@GET(".")
	@JvmSuppressWildcards
	fun getWallpapers(@QueryMap options: Map<String, Any?>): Call<WPPopular>

	/**
	 * Same path and response type as getWallpapers; only the supplied map differs.
	 */
	@GET(".")
	@JvmSuppressWildcards
	fun getWallpapersByPublisher(@QueryMap options: Map<String, Any?>): Call<WPPopular>

	@GET(".")
	@JvmSuppressWildcards
	fun getWallpaper(@QueryMap options: Map<String, Any?>): Call<WPImages>

	@FormUrlEncoded
	@POST(".")
	@JvmSuppressWildcards
	fun setWPEvent(@FieldMap options: Map<String, Any?>): Call<WPEvent>

	@GET(".")
	@JvmSuppressWildcards
	fun getPublisher(@QueryMap options: Map<String, Any?>): Call<WPPublisher>

	@GET(".")
	@JvmSuppressWildcards
	fun getAudience(@QueryMap options: Map<String, Any?>): retrofit2.Call<JsonObject>

}
