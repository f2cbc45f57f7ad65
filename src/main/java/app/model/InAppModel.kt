/*
 * Pairs a type string and an availability flag with a nested app listing and Instagram profile,
 * both defaulting to empty instances rather than null.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class InAppModel(

    @SerializedName("type")
    val type: String?=null,

    @SerializedName("available")
    val available: Boolean = false,

    @SerializedName("app")
    val app: AppModel? = AppModel(),

    @SerializedName("instagram")
    val instagram: InstagramModel? = InstagramModel()

)
