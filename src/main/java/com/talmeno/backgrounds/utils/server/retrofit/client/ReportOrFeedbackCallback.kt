/*
 * Adapts the WPEvent reply of a report or feedback call to ResponseResult: a 2xx body goes to
 * success, and other outcomes go to failure.
 */
package com.talmeno.backgrounds.utils.server.retrofit.client

import com.talmeno.backgrounds.utils.server.retrofit.model.codables.WPEvent

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReportOrFeedbackCallback(val callback: ResponseResult<WPEvent?, String?>?) : Callback<WPEvent> {

    override fun onFailure(call: Call<WPEvent>, t: Throwable) {
        callback?.failure("failure ${t.message}")
    }

    override fun onResponse(call: Call<WPEvent>, response: Response<WPEvent>) {
        if (response.isSuccessful) {
            // The WPEvent? type argument lets success receive a null body from an empty 2xx reply.
            callback?.success(response.body())
        } else {
            callback?.failure("an error occurred in ${response.raw().message}")
        }
    }

}
