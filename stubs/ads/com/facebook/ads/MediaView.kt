// Stand-in for Meta Audience Network (not the real SDK): the (blank) view a native ad's media or icon is drawn in.
package com.facebook.ads

import android.content.Context
import android.view.View

class MediaView(context: Context) : View(context) {
    fun destroy() {}
}
