package com.talmeno.backgrounds.ui.activities

import com.talmeno.backgrounds.utils.server.retrofit.client.ResponseResult
import com.talmeno.backgrounds.utils.server.retrofit.model.codables.WPEvent
import u4.g_2

class WallpaperDetailsActivitySendWPEventClosure : ResponseResult<WPEvent?, String?> {
    override fun success(wpEvent: WPEvent?) {
        wpEvent?.let {
            g_2().e(it)
        }
    }

    override fun failure(eventErrorMsg: String?) {}
}
