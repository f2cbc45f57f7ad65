package ads.mediation

import com.google.gson.annotations.SerializedName

/**
 * Tên vị trí đặt quảng cáo của các mạng: IronSource, Fan Ads.
 * @param placementName Tên vị trí đặt quảng cáo.
 * @param enabled `true` nếu mạng quảng cáo được bật.
 * */
data class PlacementName(
    @SerializedName("placement_name") val placementName: String? = null,
    @SerializedName("enabled") val enabled: Boolean = false,
)
