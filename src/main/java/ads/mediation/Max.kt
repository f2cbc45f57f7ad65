package ads.mediation

import com.google.gson.annotations.SerializedName

/**
 * Cấu hình AppLovin gồm 6 định dạng: App Open, Banner, Native Banner, Native, Interstitial và Rewarded.
 * */
data class Max(
    @SerializedName("app_open") val appOpen: UnitId? = UnitId(),
    @SerializedName("banner") val banner: UnitId? = UnitId(),
    @SerializedName("native_banner") val nativeBanner: UnitId? = UnitId(),
    @SerializedName("native") val nativeAd: UnitId? = UnitId(),
    @SerializedName("interstitial") val interstitial: UnitId? = UnitId(),
    @SerializedName("rewarded") val rewarded: UnitId? = UnitId(),
)
