package ads.mediation

import com.google.gson.annotations.SerializedName

/**
 * Mã quảng cáo của các mạng: Admob, MAX, Unity Ads.
 * @property unitId Mã của quảng cáo.
 * @property enabled `true` nếu mạng quảng cáo được bật.
 * */
data class UnitId(
    @SerializedName("unit_id") val unitId: String? = null,
    @SerializedName("enabled") val enabled: Boolean = false,
)
