/*
 * Gson model of one page of categories. It holds the WPCategory list, the category count and
 * paging values (total pages, page size, current page, has_more), with code and error fields.
 */
package com.talmeno.backgrounds.utils.server.retrofit.model.codables

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class WPCategories {

    @Expose
    @SerializedName("result_page")
    var resultPage: String? = null
        private set

    @Expose
    @SerializedName("categories")
    var categories: MutableList<WPCategory>? = null
        private set

    /**
     * -1 marks a count that the response did not include.
     */
    @Expose
    @SerializedName("num_of_categories")
    val numOfCats: Int = -1

    @Expose
    @SerializedName("total_pages")
    val pages: Int = -1

    /**
     * Stays false when has_more is absent from the response.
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
