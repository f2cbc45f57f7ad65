// Stand-in for Meta Audience Network (not the real SDK): a banner height in dp.
package com.facebook.ads

class AdSize private constructor(val height: Int) {
    companion object {
        @JvmField
        val BANNER_HEIGHT_50 = AdSize(50)
    }
}
