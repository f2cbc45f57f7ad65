package ads.mediation

import com.google.gson.annotations.SerializedName

/**
 * Cấu hình Audiences.
 * @param appId Mã ứng dụng.
 * @param audience Audience.
 * @param interval Khoảng cách giữa các lần hiển thị quảng cáo.
 * @param backButtonInterval Khoảng cách hiển thị quảng cáo theo lượt ấn nút Back.
 * @param scrollInterval Khoảng cách hiển thị quảng cáo theo lượt cuộn màn hình.
 * @param enabled `true` nếu quảng cáo Audience được bật.
 * @param networks Cấu hình các mạng quảng cáo.
 * */
data class Audiences(
    @SerializedName("app_id") val appId: String? = null,
    @SerializedName("audience") val audience: String? = null,
    @SerializedName("interval") val interval: Int = 0,
    @SerializedName("backbutton_interval") val backButtonInterval: Int = 0,
    @SerializedName("scroll_interval") val scrollInterval: Int = 0,
    @SerializedName("enabled") val enabled: Boolean = false,
    @SerializedName("networks") val networks: Networks? = Networks(),
)
