/*
 * Gson model of a carousel slider: id, title, description, image count and a list of WPImages,
 * beside the code and error fields.
 */
package com.talmeno.backgrounds.utils.server.retrofit.model.codables

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Kept from code shrinking so Gson can still find these fields by name through reflection.
 */
@Keep
class WPCarousel {

    /**
     * Declared val, yet Gson still sets it by reflection; -1 stays when slider_id is absent.
     */
    @Expose
    @SerializedName("slider_id")
    val id: Long = -1L

    @Expose
    @SerializedName("slider_title")
    var title: String? = null
        private set

    @Expose
    @SerializedName("slider_description")
    var description: String? = null
        private set

    @Expose
    @SerializedName("num_of_images")
    val numOfImages: Int = -1

    /**
     * Null rather than empty when the images key is missing.
     */
    @Expose
    @SerializedName("images")
    var images: MutableList<WPImages>? = null
        private set

    @Expose
    @SerializedName("code")
    var code: String? = null
        private set

    @Expose
    @SerializedName("error")
    var error: String? = null
        private set


}
