/*
 * Gson model of one page of wallpapers. It holds the WPImages list, the image count and paging
 * values (total pages, page size, current page, has_more), with code and error fields.
 * WPDataCollection carries it under the wallpapers key.
 */
package com.talmeno.backgrounds.utils.server.retrofit.model.codables

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

@Keep
class WPPopular {

    /**
     * Kept as a string, separate from the Int currentPage below.
     */
    @Expose
    @SerializedName("result_page")
    var resultPage: String? = null
        private set

    @Expose
    @SerializedName("images")
    var images: ArrayList<WPImages>? = null
        private set

    /**
     * -1 marks a count absent from the response.
     */
    @Expose
    @SerializedName("num_of_images")
    val numOfImages: Int = -1

    @Expose
    @SerializedName("total_pages")
    val pages: Int = -1

    /**
     * Stays false when has_more is missing.
     */
    @Expose
    @SerializedName("has_more")
    var hasMore: Boolean = false
        private set

    @Expose
    @SerializedName("per_page")
    val perPage: Int = -1

    @Expose
    @SerializedName("current_page")
    val currentPage: Int = -1

    @Expose
    @SerializedName("code")
    var code: String? = null
        private set

    @Expose
    @SerializedName("error")
    var error: String? = null
        private set

}
