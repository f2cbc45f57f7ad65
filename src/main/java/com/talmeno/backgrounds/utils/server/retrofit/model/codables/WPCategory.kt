/*
 * Gson model of one category entry: id, name, thumbnail URL, pricing, view count, availability
 * flag and creation time. All of these come from cat_-prefixed keys except created_at.
 */
package com.talmeno.backgrounds.utils.server.retrofit.model.codables

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class WPCategory {

    @Expose
    @SerializedName("cat_identifier")
    val id: Long = -1L

    @Expose
    @SerializedName("cat_name")
    var name: String? = null
        private set

    @Expose
    @SerializedName("cat_thumb_url")
    var thumbUrl: String? = null
        private set

    @Expose
    @SerializedName("cat_pricing")
    var pricing: String? = null
        private set

    /**
     * Long, so view totals beyond Int range still parse; -1 stays when the key is absent.
     */
    @Expose
    @SerializedName("cat_views")
    val views: Long = -1L

    @Expose
    @SerializedName("cat_availability")
    var availability: Boolean = false
        private set

    /**
     * Held as the raw server string; no date parsing happens here.
     */
    @Expose
    @SerializedName("created_at")
    var createdAt: String? = null
        private set

}
