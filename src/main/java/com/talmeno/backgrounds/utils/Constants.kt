package com.talmeno.backgrounds.utils

object Constants {

    // The wallpapers server is a setting: the system property `wallpapers.server`,
    // else the environment variable WALLPAPERS_SERVER, else this machine.
    private val serverAddress: String =
        (System.getProperty("wallpapers.server")?.takeIf { it.isNotBlank() }
            ?: System.getenv("WALLPAPERS_SERVER")?.takeIf { it.isNotBlank() }
            ?: "http://127.0.0.1:8080").trimEnd('/')

    val defaultQuery = "?app_id=107514136"
    val accessToken = ""

    var serverURL = serverAddress
    var apiURL = "$serverURL/wp/api/v3/"
    var OUR_WEBSITE_URL = serverURL
    var PRIVACY_POLICY_URL =
        "$serverURL/wp/cpanel/privacy_policy.php$defaultQuery&platform=android&bg_color=000000&text_color=FFFFFF"
    var TERMS_AND_SERVICE_URL =
        "$serverURL/wp/cpanel/dcma_policy.php$defaultQuery&platform=android&bg_color=000000&text_color=FFFFFF"

    // GitHub-style contents API (the in-app ads and the audiences), answered by the same server
    var GITHUB_OUR_API_URL = "$serverURL/"
    val GITHUB_ACCESS_TOKEN = ""
    val GITHUB_OUR_OWNER = "talmeno"
    val GITHUB_OUR_REPO = "apps-config"
}
