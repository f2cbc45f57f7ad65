/*
 * Adapts a Retrofit call for WPDataCollection to the ResponseResult callback: a 2xx reply forwards
 * its body to success, while transport errors and other statuses become failure text.
 */
package com.talmeno.backgrounds.utils.server.retrofit.client

import com.talmeno.backgrounds.utils.server.retrofit.model.codables.WPDataCollection

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CollectionCallback(val callback: ResponseResult<WPDataCollection, String?>?) : Callback<WPDataCollection> {

    override fun onFailure(call: Call<WPDataCollection>, t: Throwable) {
        callback?.failure("failure ${t.message}")
    }

    override fun onResponse(call: Call<WPDataCollection>, response: Response<WPDataCollection>) {
        if (response.isSuccessful) {
            // Any 200–299 status reaches here, and a null body is forwarded as it is.
            callback?.success(response.body())
        } else {
            callback?.failure("an error occurred in ${response.raw().message}")
        }
    }

}
