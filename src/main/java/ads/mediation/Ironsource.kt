package ads.mediation

import com.google.gson.annotations.SerializedName

/**
 * Cấu hình IronSource gồm 4 định dạng: Banner, Interstitial, Rewarded Video và Offerwall.
 * */
data class Ironsource(
    @SerializedName("app_key") val appKey: String? = null,
    @SerializedName("banner") val banner: PlacementName? = PlacementName(),
    @SerializedName("interstitial") val interstitial: PlacementName? = PlacementName(),
    @SerializedName("rewarded_video") val rewardedVideo: PlacementName? = PlacementName(),
    @SerializedName("offerwall") val offerwall: PlacementName? = PlacementName(),
)
