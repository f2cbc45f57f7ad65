/*
 * Adapts a WPPublisher Retrofit call to ResponseResult: a 2xx reply hands its body to success, and
 * errors or other statuses become failure text.
 */
package com.talmeno.backgrounds.utils.server.retrofit.client

import com.talmeno.backgrounds.utils.server.retrofit.model.codables.WPPublisher

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PublisherInfoCallback(val callback: ResponseResult<WPPublisher, String?>?) : Callback<WPPublisher> {

    override fun onFailure(call: Call<WPPublisher>, t: Throwable) {
        callback?.failure("failure ${t.message}")
    }

    override fun onResponse(call: Call<WPPublisher>, response: Response<WPPublisher>) {
        if (response.isSuccessful) {
            // The body can be null on a 2xx reply and is passed on without any check.
            callback?.success(response.body())
        } else {
            callback?.failure("an error occurred in ${response.raw().message}")
        }
    }

}
