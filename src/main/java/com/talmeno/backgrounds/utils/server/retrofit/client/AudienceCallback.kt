/*
 * Turns the ad-mediation settings response into an Audiences value and copies the chosen network's
 * ids into the static AdConfig fields. onResponse serializes the Gson body back to text and reads
 * it with org.json. It builds at most one network config, picked by ad_network, wraps it in
 * Networks and Audiences, writes AdConfig, and then invokes an AudienceLoadStateHandler with
 * SUCCESS. Transport errors, non-2xx replies, a missing ad_network or placements, and any
 * JSONException are reported through callback.failure as text. AdConfig is written only after all
 * parsing has finished, so a failed parse leaves it as it was.
 */
package com.talmeno.backgrounds.utils.server.retrofit.client

import ads.mediation.Admob as AdmobConfig
import ads.mediation.Audiences as AudiencesConfig
import ads.mediation.Fan as FanConfig
import ads.mediation.Ironsource as IronsourceConfig
import ads.mediation.Max as MaxConfig
import ads.mediation.Networks as NetworksConfig
import ads.mediation.PlacementName
import ads.mediation.UnitId
import ads.mediation.Unity as UnityConfig
import config.AdConfig

import java.io.IOException
import java.io.StringWriter

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonIOException
import com.google.gson.JsonObject

/**
 * The callback may be null; every report to it goes through ?., so with a null callback results
 * are dropped without any error.
 */
class AudienceCallback(val callback: ResponseResult<AudiencesConfig, String?>?) : Callback<JsonObject> {

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        // t.message can be null, which gives the text "failure null".
        callback?.failure("failure ${t.message}")
    }

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {

        // isSuccessful means an HTTP status from 200 to 299; any other status goes to the else
        // branch at the end.
        if (response.isSuccessful) {

            // Gson instance
            val gson = Gson()

            // A null body, which is possible even on a 2xx reply, is written by Gson as JSON null.
            // JSONObject rejects that with a JSONException, and the catch below reports it as a
            // failure.
            var body: JsonElement? = response.body()

            val out = StringWriter()
            try {
                // The body is re-serialized so org.json can parse it. An IOException is rethrown
                // as Gson's unchecked JsonIOException, which the JSONException handler below does
                // not catch.
                gson.toJson(body, gson.newJsonWriter(out))
            } catch (e: IOException) {
                throw JsonIOException(e)
            }

            val jsonString = out.toString()

            try {
                val rootObj = JSONObject(jsonString)

                // Only ad_network is checked with has. The four keys read next are also required:
                // a missing or non-convertible one throws JSONException and ends in the catch
                // below.
                if (rootObj.has("ad_network")) {

                    val ad_network = rootObj.getString("ad_network")
                    val ad_availability = rootObj.getBoolean("ad_availability")
                    // The interstitial interval becomes AdConfig.interval. The back-button and
                    // scrolling intervals are only stored in the Audiences value handed to the
                    // handler.
                    val ad_interval = rootObj.getInt("ad_interstitial_interval")
                    val ad_backbutton_interval = rootObj.getInt("ad_backbutton_interval")
                    val ad_scrolling_interval = rootObj.getInt("ad_scrolling_interval")


                    if (rootObj.has("placements")) {

                        val placements = rootObj.getJSONObject("placements")

                        // At most one of these five becomes non-null. An unrecognised ad_network
                        // leaves all of them null, yet the flow still reaches SUCCESS, with only
                        // network, enabled and interval written to AdConfig.
                        var admob: AdmobConfig? = null
                        var fan: FanConfig? = null
                        var max: MaxConfig? = null
                        var unity: UnityConfig? = null
                        var ironsource: IronsourceConfig? = null

                        if (ad_network == "admob") {

                            // Every UnitId and PlacementName built below is created with enabled =
                            // true, so each *Enabled flag later copied into AdConfig is set to
                            // true. Each getString throws JSONException if its key is absent from
                            // placements, and that fails the whole response.
                            admob = AdmobConfig(
                                appOpen = UnitId(
                                    placements.getString("app_open_unit_id"), true
                                ),

                                banner = UnitId(
                                    placements.getString("banner_unit_id"), true
                                ),

                                nativeAd = UnitId(
                                    placements.getString("native_unit_id"), true
                                ),

                                interstitial = UnitId(
                                    placements.getString("interstitial_unit_id"), true
                                ),

                                rewarded = UnitId(
                                    placements.getString("rewarded_unit_id"), true
                                ),
                            )

                        } else if (ad_network == "fan") {

                            fan = FanConfig(
                                banner = PlacementName(
                                    placements.getString("banner_placement"), true
                                ),

                                nativeBanner = PlacementName(
                                    placements.getString("native_banner_placement"), true
                                ),

                                nativeAd = PlacementName(
                                    placements.getString("native_placement"), true
                                ),

                                interstitial = PlacementName(
                                    placements.getString("interstitial_placement"), true
                                ),

                                rewarded = PlacementName(
                                    placements.getString("rewarded_placement"), true
                                ),
                            )

                        } else if (ad_network == "apploving_max") {

                            // Reads the same keys as the admob branch. The network name
                            // "apploving_max" is later stored as "max" in the Audiences value.
                            max = MaxConfig(
                                appOpen = UnitId(
                                    placements.getString("app_open_unit_id"), true
                                ),

                                banner = UnitId(
                                    placements.getString("banner_unit_id"), true
                                ),

                                nativeAd = UnitId(
                                    placements.getString("native_unit_id"), true
                                ),

                                interstitial = UnitId(
                                    placements.getString("interstitial_unit_id"), true
                                ),

                                rewarded = UnitId(
                                    placements.getString("rewarded_unit_id"), true
                                ),
                            )

                        } else if (ad_network == "ironsource") {

                            // The first positional argument is the app key, read back later as
                            // appKey. This network gets only banner, interstitial and
                            // rewarded-video placements.
                            ironsource = IronsourceConfig(
                                placements.getString("app_key"),
                                banner = PlacementName(
                                    placements.getString("banner_placement"), true
                                ),

                                interstitial = PlacementName(
                                    placements.getString("interstitial_placement"), true
                                ),

                                rewardedVideo = PlacementName(
                                    placements.getString("rewarded_placement"), true
                                ),
                            )

                        } else if (ad_network == "unity") {

                            // The first positional argument is the game id, which is read back
                            // later as gameId.
                            unity = UnityConfig(
                                placements.getString("game_id"),
                                banner = UnitId(
                                    placements.getString("banner_unit_id"), true
                                ),

                                interstitial = UnitId(
                                    placements.getString("interstitial_unit_id"), true
                                ),

                                rewarded = UnitId(
                                    placements.getString("rewarded_unit_id"), true
                                ),
                            )

                        }

                        // The arguments are positional, so this order decides which slot of
                        // Networks each config fills.
                        var networks = NetworksConfig(admob, fan, max, unity, ironsource)

                        // For example, ad_network "apploving_max" gives audience "max", while
                        // "admob" is kept as it is. The when block below switches on this mapped
                        // value.
                        val audience = AudiencesConfig(
                            audience = if (ad_network == "apploving_max") "max" else ad_network,
                            interval = ad_interval,
                            backButtonInterval = ad_backbutton_interval,
                            scrollInterval = ad_scrolling_interval,
                            enabled = ad_availability,
                            networks = networks
                        )

                        // The handler is built here but invoked only after every AdConfig write
                        // below. On this success path onResponse never calls callback directly.
                        val handle = AudienceLoadStateHandler(callback, audience, response)

                        // set ads config
                        // set static values over the app
                        AdConfig.network = audience.audience.toString()

                        // AdConfig fields are only overwritten here, never cleared, so ids set by
                        // an earlier response for a different network remain in place.
                        AdConfig.enabled = audience.enabled

                        AdConfig.interval = audience.interval

                        // An audience value that matches none of the labels below writes nothing
                        // more to AdConfig.
                        audience.networks?.let { network ->
                            when (audience.audience.toString()) {
                                "unity" -> {
                                    // bannerPlacement is shared with the ironsource branch. Only
                                    // one branch runs per response, so the last response to run
                                    // decides its value.
                                    network.unity?.let { unityConfig ->
                                        AdConfig.unityGameId = unityConfig.gameId.toString()
                                        unityConfig.banner?.let { banner ->
                                            AdConfig.bannerPlacement = banner.unitId.toString()
                                            AdConfig.bannerEnabled = banner.enabled
                                        }
                                        unityConfig.interstitial?.let { interstitial ->
                                            AdConfig.unityInterstitialId = interstitial.unitId.toString()
                                            AdConfig.interstitialEnabled = interstitial.enabled
                                        }
                                        // Rewarded ids are copied without an enabled flag, here
                                        // and in the other branches.
                                        unityConfig.rewarded?.let { rewarded ->
                                            AdConfig.unityRewardedId = rewarded.unitId.toString()
                                        }
                                    }
                                }

                                "fan" -> {
                                    // FAN placement names go into the facebook* fields and
                                    // fanInterstitialPlacement.
                                    network.fan?.let { fanConfig ->
                                        fanConfig.banner?.let { banner ->
                                            AdConfig.facebookBannerId = banner.placementName.toString()
                                            AdConfig.bannerEnabled = banner.enabled
                                        }
                                        fanConfig.nativeAd?.let { nativeAd ->
                                            AdConfig.facebookNativeId = nativeAd.placementName.toString()
                                            AdConfig.nativeEnabled = nativeAd.enabled
                                        }
                                        fanConfig.interstitial?.let { interstitial ->
                                            AdConfig.fanInterstitialPlacement = interstitial.placementName.toString()
                                            AdConfig.interstitialEnabled = interstitial.enabled
                                        }
                                        fanConfig.rewarded?.let { rewarded ->
                                            AdConfig.facebookRewardedId = rewarded.placementName.toString()
                                        }
                                    }
                                }

                                "ironsource" -> {
                                    // Only banner and interstitial are copied for this network,
                                    // and the interstitial placement is stored as ironSourceTag.
                                    network.ironsource?.let { ironsourceConfig ->
                                        AdConfig.ironSourceAppKey = ironsourceConfig.appKey.toString()
                                        ironsourceConfig.banner?.let { banner ->
                                            AdConfig.bannerPlacement = banner.placementName.toString()
                                            AdConfig.bannerEnabled = banner.enabled
                                        }
                                        ironsourceConfig.interstitial?.let { interstitial ->
                                            AdConfig.ironSourceTag = interstitial.placementName.toString()
                                            AdConfig.interstitialEnabled = interstitial.enabled
                                        }
                                    }
                                }

                                "admob" -> {
                                    // Besides max, admob is the only branch that also sets
                                    // appOpenEnabled.
                                    network.admob?.let { admobConfig ->
                                        admobConfig.banner?.let { banner ->
                                            AdConfig.admobBanner = banner.unitId.toString()
                                            AdConfig.bannerEnabled = banner.enabled
                                        }
                                        admobConfig.nativeAd?.let { nativeAd ->
                                            AdConfig.admobNative = nativeAd.unitId.toString()
                                            AdConfig.nativeEnabled = nativeAd.enabled
                                        }
                                        admobConfig.interstitial?.let { interstitial ->
                                            AdConfig.admobInterstitial = interstitial.unitId.toString()
                                            AdConfig.interstitialEnabled = interstitial.enabled
                                        }
                                        admobConfig.rewarded?.let { rewarded ->
                                            AdConfig.admobRewarded = rewarded.unitId.toString()
                                        }
                                        admobConfig.appOpen?.let { appOpen ->
                                            AdConfig.admobAppOpenUnitId = appOpen.unitId.toString()
                                            AdConfig.appOpenEnabled = appOpen.enabled
                                        }
                                    }
                                }

                                // the max config is parsed only for "apploving_max"
                                "max", "apploving_max" -> {
                                    // The audience was already mapped to "max", so an
                                    // "apploving_max" response is matched by the "max" label.
                                    network.max?.let { maxConfig ->
                                        maxConfig.banner?.let { banner ->
                                            AdConfig.maxBannerId = banner.unitId.toString()
                                            AdConfig.bannerEnabled = banner.enabled
                                        }
                                        maxConfig.nativeAd?.let { nativeAd ->
                                            AdConfig.maxNativeUnitId = nativeAd.unitId.toString()
                                            AdConfig.nativeEnabled = nativeAd.enabled
                                        }
                                        maxConfig.interstitial?.let { interstitial ->
                                            AdConfig.maxInterstitialId = interstitial.unitId.toString()
                                            AdConfig.interstitialEnabled = interstitial.enabled
                                        }
                                        maxConfig.rewarded?.let { rewarded ->
                                            AdConfig.maxRewardedId = rewarded.unitId.toString()
                                        }
                                        maxConfig.appOpen?.let { appOpen ->
                                            AdConfig.maxAppOpenUnitId = appOpen.unitId.toString()
                                            AdConfig.appOpenEnabled = appOpen.enabled
                                        }
                                    }
                                }
                            }
                        }

                        // Reached only after every parse and write above has succeeded; a
                        // JSONException anywhere above skips it.
                        handle.invoke(AdConfig.LoadState.SUCCESS)

                    } else callback?.failure("failure no placements")

                } else callback?.failure("failure no ad_network")
            } catch (e: JSONException) {
                // A missing key inside placements also lands here. AdConfig is left unchanged
                // because its writes come after all the parsing.
                callback?.failure("failure ${e.message}")
            }

        } else {

            // raw().message is the HTTP reason phrase from OkHttp, so a 404 may give "an error
            // occurred in Not Found".
            callback?.failure("an error occurred in ${response.raw().message}")

        }

    }

}
