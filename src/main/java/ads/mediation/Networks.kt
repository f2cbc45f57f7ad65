package ads.mediation

import com.google.gson.annotations.SerializedName

/**
 * Cấu hình các mạng quảng cáo.
 * */
data class Networks(
    @SerializedName("admob") val admob: Admob? = Admob(),
    @SerializedName("fan") val fan: Fan? = Fan(),
    @SerializedName("max") val max: Max? = Max(),
    @SerializedName("unity") val unity: Unity? = Unity(),
    @SerializedName("ironsource") val ironsource: Ironsource? = Ironsource(),
)
