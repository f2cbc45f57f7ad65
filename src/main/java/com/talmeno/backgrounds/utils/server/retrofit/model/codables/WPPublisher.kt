/*
 * Gson model of a publisher profile: id, name, email, gender, role, country and picture, all with
 * public setters. Unlike the other models it has no code or error fields, and id defaults to 0
 * rather than -1.
 */
package com.talmeno.backgrounds.utils.server.retrofit.model.codables

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class WPPublisher {

    /**
     * 0, not -1, remains when the id key is missing.
     */
    @Expose
    @SerializedName("id")
    var id: Long = 0

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("email")
    var email: String? = null

    @Expose
    @SerializedName("gender")
    var gender: String? = null

    @Expose
    @SerializedName("role")
    var role: String? = null

    @Expose
    @SerializedName("country")
    var country: String? = null

    @Expose
    @SerializedName("picture")
    var picture: String? = null

}
