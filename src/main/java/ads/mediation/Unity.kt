package ads.mediation

import com.google.gson.annotations.SerializedName

/**
 * Cấu hình Unity Ads gồm 3 định dạng: Banner, Interstitial và Rewarded.
 * */
data class Unity(
    @SerializedName("game_id") val gameId: String? = null,
    @SerializedName("banner") val banner: UnitId? = UnitId(),
    @SerializedName("interstitial") val interstitial: UnitId? = UnitId(),
    @SerializedName("rewarded") val rewarded: UnitId? = UnitId(),
)
