package ads.mediation

import com.google.gson.annotations.SerializedName

/**
 * Cấu hình Admob gồm 6 định dạng: App Open, Banner, Native, Interstitial, Rewarded Interstitial và Rewarded.
 * */
data class Admob(
    @SerializedName("app_open") val appOpen: UnitId?= UnitId(),
    @SerializedName("banner") val banner: UnitId? = UnitId(),
    @SerializedName("native") val nativeAd: UnitId? = UnitId(),
    @SerializedName("interstitial") val interstitial: UnitId? = UnitId(),
    @SerializedName("rewarded_interstitial") val rewardedInterstitial: UnitId? = UnitId(),
    @SerializedName("rewarded") val rewarded: UnitId? = UnitId(),
)
