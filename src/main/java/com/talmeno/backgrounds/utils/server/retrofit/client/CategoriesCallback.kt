/*
 * Passes the result of a WPCategories Retrofit call to ResponseResult: a 2xx reply hands its body
 * to success, and anything else becomes failure text.
 */
package com.talmeno.backgrounds.utils.server.retrofit.client

import com.talmeno.backgrounds.utils.server.retrofit.model.codables.WPCategories

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CategoriesCallback(val callback: ResponseResult<WPCategories, String?>?) : Callback<WPCategories> {

    override fun onFailure(call: Call<WPCategories>, t: Throwable) {
        callback?.failure("failure ${t.message}")
    }

    override fun onResponse(call: Call<WPCategories>, response: Response<WPCategories>) {
        if (response.isSuccessful) {
            // body() may be null even on a 2xx reply, and it is passed on unchanged.
            callback?.success(response.body())
        } else {
            callback?.failure("an error occurred in ${response.raw().message}")
        }
    }

}
