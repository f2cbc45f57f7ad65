package ads.mediation

import com.google.gson.annotations.SerializedName

/**
 * Cấu hình Meta Audience Network (Facebook) gồm 6 định dạng: Banner, Native Banner, Native, Medium Rectangle, Interstitial và Rewarded.
 * */
data class Fan(
    @SerializedName("banner") val banner: PlacementName? = PlacementName(),
    @SerializedName("native_banner") val nativeBanner: PlacementName? = PlacementName(),
    @SerializedName("native") val nativeAd: PlacementName? = PlacementName(),
    @SerializedName("medium_rectangle") val mediumRectangle: PlacementName? = PlacementName(),
    @SerializedName("interstitial") val interstitial: PlacementName? = PlacementName(),
    @SerializedName("rewarded") val rewarded: PlacementName? = PlacementName(),
)
