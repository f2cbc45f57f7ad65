// Stand-in for Google Mobile Ads (not the real SDK): an ad error and a load error with a code and message.
package com.google.android.gms.ads

open class AdError(val code: Int, val message: String)

class LoadAdError(code: Int, message: String) : AdError(code, message)
