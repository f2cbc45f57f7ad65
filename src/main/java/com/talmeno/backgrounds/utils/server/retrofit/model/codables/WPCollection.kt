/*
 * Gson model holding a count and a list of WPCollections, plus code and error fields.
 */
package com.talmeno.backgrounds.utils.server.retrofit.model.codables

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

@Keep
class WPCollection {

    @Expose
    @SerializedName("num_of_collections")
    val numOfColl: Int = -1

    /**
     * Starts as an empty list, so a response without the collections key leaves it empty rather
     * than null.
     */
    @Expose
    @SerializedName("collections")
    val collections: ArrayList<WPCollections> = ArrayList<WPCollections>()

    @Expose
    @SerializedName("code")
    var code: String? = null
        private set

    @Expose
    @SerializedName("error")
    var error: String? = null
        private set

}
