/*
 * Holds one app listing as Gson parses it from JSON. Each property is bound to a snake_case JSON
 * key through @SerializedName rather than to its Kotlin name. Every constructor parameter has a
 * default, so Kotlin generates a no-argument constructor. Gson uses that constructor and then
 * fills in only the keys that are present.
 */
package app.model

import com.google.gson.annotations.SerializedName

/**
 * A key absent from the JSON keeps its default: null for the scalar fields, false for recommended
 * and available, and an empty list for screenshots. As a data class it compares and hashes by
 * every value, so two listings that differ only in token are unequal.
 */
data class AppModel(

    @SerializedName("_id")
    val Id: String?=null,

    @SerializedName("name")
    val name: String?=null,

    @SerializedName("package_name")
    val packageName: String?=null,

    @SerializedName("package_name_linked")
    val packageNameLinked: String?=null,

    @SerializedName("icon")
    val icon: String?=null,

    @SerializedName("cover")
    val cover: String?=null,

    @SerializedName("price")
    val price: String?=null,

    @SerializedName("call_to_install")
    val callToInstall: String?=null,

    @SerializedName("version_name")
    val versionName: String?=null,

    @SerializedName("version_code")
    val versionCode: Int?=null,

    @SerializedName("min_sdk_version")
    val minSdkVersion: Int?=null,

    @SerializedName("target_sdk_version")
    val targetSdkVersion: Int?=null,

    @SerializedName("size")
    val size: Double?=null,

    @SerializedName("category")
    val category: String?=null,

    @SerializedName("developer_name")
    val developerName: String?=null,

    @SerializedName("email")
    val email: String?=null,

    @SerializedName("content_rating")
    val contentRating: Int?=null,

    @SerializedName("ratings")
    val ratings: Long?=null,

    @SerializedName("rated_stars")
    val ratedStars: Double?=null,

    @SerializedName("installs")
    val installs: Long?=null,

    @SerializedName("short_description")
    val shortDescription: String?=null,

    @SerializedName("description")
    val description: String?=null,

    @SerializedName("screenshots")
    val screenshots: ArrayList<String> = ArrayList<String>(),

    @SerializedName("recommended")
    val recommended: Boolean=false,

    @SerializedName("available")
    val available: Boolean = false,

    @SerializedName("created_at")
    val createdAt: Long?=null,

    @SerializedName("updated")
    val updated: Long?=null,

    @SerializedName("call_to_action_text")
    val callToActionText: String?=null,

    @SerializedName("privacy")
    val privacy: String?=null,

    @SerializedName("token")
    val token: String?=null

)
