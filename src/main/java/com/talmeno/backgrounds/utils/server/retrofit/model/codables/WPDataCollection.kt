/*
 * Gson model joining three sections of one response: wallpapers as a WPPopular page, a carousel
 * and a collection. Each section stays null when its key is missing. Top-level code and error sit
 * beside each section's own fields.
 */
package com.talmeno.backgrounds.utils.server.retrofit.model.codables

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class WPDataCollection {

    @Expose
    @SerializedName("wallpapers")
    var wallpapers: WPPopular? = null
        private set

    @Expose
    @SerializedName("carousel")
    var carousel: WPCarousel? = null
        private set

    @Expose
    @SerializedName("collection")
    var collection: WPCollection? = null
        private set

    /**
     * Top-level status, separate from the code and error inside each section.
     */
    @Expose
    @SerializedName("code")
    var code: String? = null
        private set

    @Expose
    @SerializedName("error")
    var error: String? = null
        private set

}
