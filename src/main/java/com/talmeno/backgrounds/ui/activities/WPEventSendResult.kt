package com.talmeno.backgrounds.ui.activities

import com.talmeno.backgrounds.utils.server.retrofit.client.ResponseResult
import com.talmeno.backgrounds.utils.server.retrofit.model.codables.WPEvent
import com.google.gson.Gson

class WPEventSendResult : ResponseResult<WPEvent?, String?> {
    override fun success(wpEvent: WPEvent?) {
        wpEvent?.let {
            Gson().toJson(it)
        }
    }

    override fun failure(eventErrorMsg: String?) {}
}
