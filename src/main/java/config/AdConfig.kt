package config

/**
 * The ads set-up of this run, filled from the server's audience answer
 * (ServerClient.getAudience) and read by AdsManager and its helpers.
 */
object AdConfig {
    var enabled: Boolean = false
    var network: String = ""
    var interval: Int = 0
    var bannerEnabled: Boolean = false
    var interstitialEnabled: Boolean = false
    var nativeEnabled: Boolean = false
    var appOpenEnabled: Boolean = false

    // IronSource (bannerPlacement is also the Unity banner placement)
    var ironSourceAppKey: String = ""
    var bannerPlacement: String = ""
    var ironSourceTag: String = ""

    // Unity Ads
    var unityGameId: String = ""
    var unityInterstitialId: String = ""
    var unityRewardedId: String = ""

    // AdMob
    var admobBanner: String = ""
    var admobInterstitial: String = ""
    var admobRewarded: String = ""
    var admobNative: String = ""
    var admobAppOpenUnitId: String = ""

    // Meta Audience Network
    var facebookBannerId: String = ""
    var fanInterstitialPlacement: String = ""
    var facebookRewardedId: String = ""
    var facebookNativeId: String = ""

    // AppLovin MAX
    var maxBannerId: String = ""
    var maxInterstitialId: String = ""
    var maxRewardedId: String = ""
    var maxNativeUnitId: String = ""
    var maxAppOpenUnitId: String = ""

    enum class LoadState { NONE, WAITING, SUCCESS, ERROR }
}
