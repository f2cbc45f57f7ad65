/*
 * Forwards a WPImages Retrofit result to ResponseResult: a 2xx reply hands its body to success,
 * and other outcomes give failure text.
 */
package com.talmeno.backgrounds.utils.server.retrofit.client

import com.talmeno.backgrounds.utils.server.retrofit.model.codables.WPImages

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WallpaperByIdCallback(val callback: ResponseResult<WPImages, String?>?) : Callback<WPImages> {

    override fun onFailure(call: Call<WPImages>, t: Throwable) {
        callback?.failure("failure ${t.message}")
    }

    override fun onResponse(call: Call<WPImages>, response: Response<WPImages>) {
        if (response.isSuccessful) {
            callback?.success(response.body())
        } else {
            // raw().message is the HTTP reason phrase, for example "Not Found" for a 404.
            callback?.failure("an error occurred in ${response.raw().message}")
        }
    }

}
