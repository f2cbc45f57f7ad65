/*
 * Gson model of a reply holding a success flag, message, code and error. Its setters are public,
 * unlike the private setters in the other models.
 */
package com.talmeno.backgrounds.utils.server.retrofit.model.codables

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class WPEvent {

    /**
     * Nullable, so a missing success key reads as null and stays distinct from false.
     */
    @Expose
    @SerializedName("success")
    var success: Boolean? = null

    @Expose
    @SerializedName("msg")
    var msg: String? = null

    @Expose
    @SerializedName("code")
    var code: String? = null

    @Expose
    @SerializedName("error")
    var error: String? = null

}
