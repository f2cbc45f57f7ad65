/*
 * Gson model of one named collection: id, name, image count and its WPImages.
 */
package com.talmeno.backgrounds.utils.server.retrofit.model.codables

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

@Keep
class WPCollections {

    @Expose
    @SerializedName("coll_id")
    val id: Long = -1L

    @Expose
    @SerializedName("coll_name")
    var name: String? = null
        private set

    @Expose
    @SerializedName("num_of_images")
    val numOfImages: Int = -1

    /**
     * Unlike WPCollection's list, this stays null when the images key is absent.
     */
    @Expose
    @SerializedName("images")
    var images: ArrayList<WPImages>? = null
        private set
}
