/*
 * Accepts the result of sending a wallpaper event and ignores both success and failure, leaving
 * the UI unchanged.
 */
package com.talmeno.backgrounds.ui.activities

import com.talmeno.backgrounds.utils.server.retrofit.client.ResponseResult
import com.talmeno.backgrounds.utils.server.retrofit.model.codables.WPEvent

class WPEventSendResult : ResponseResult<WPEvent?, String?> {
    override fun success(wpEvent: WPEvent?) {}

    override fun failure(eventErrorMsg: String?) {}
}
