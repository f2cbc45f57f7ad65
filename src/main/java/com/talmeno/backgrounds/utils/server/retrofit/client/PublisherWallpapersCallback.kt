/*
 * Forwards a WPPopular Retrofit result for a publisher's wallpapers to ResponseResult: a 2xx body
 * goes to success, and anything else becomes failure text.
 */
package com.talmeno.backgrounds.utils.server.retrofit.client

import com.talmeno.backgrounds.utils.server.retrofit.model.codables.WPPopular

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PublisherWallpapersCallback(val callback: ResponseResult<WPPopular, String?>?) : Callback<WPPopular> {

    override fun onFailure(call: Call<WPPopular>, t: Throwable) {
        // t.message can be null, which gives the text "failure null".
        callback?.failure("failure ${t.message}")
    }

    override fun onResponse(call: Call<WPPopular>, response: Response<WPPopular>) {
        if (response.isSuccessful) {
            callback?.success(response.body())
        } else {
            callback?.failure("an error occurred in ${response.raw().message}")
        }
    }

}
