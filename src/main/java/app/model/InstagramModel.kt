/*
 * Holds one Instagram profile entry as Gson parses it, mapping each snake_case JSON key through
 * @SerializedName.
 */
package app.model

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so Gson can use the no-argument constructor. Missing keys leave
 * the fields null and available false, and the _id key fills id.
 */
data class InstagramModel(

    @SerializedName("_id")
    val id: String?=null,

    @SerializedName("icon")
    val icon: String?=null,

    @SerializedName("name")
    val name: String?=null,

    @SerializedName("username")
    val username: String?=null,

    @SerializedName("short_description")
    val shortDescription: String?=null,

    @SerializedName("call_to_action")
    val callToAction: String?=null,

    @SerializedName("available")
    val available: Boolean = false,

    @SerializedName("created_at")
    val createdAt: Long?=null,

    @SerializedName("updated")
    val updated: Long?=null,

    @SerializedName("privacy")
    val privacy: String?=null,

    @SerializedName("token")
    val token: String?=null

)
