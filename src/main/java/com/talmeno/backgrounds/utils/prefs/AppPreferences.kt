/*
 * Exposes typed app settings stored in a single private SharedPreferences file named after the
 * package, using keys from PreferencesKeys. The file is opened lazily on first use. Each setter
 * commits synchronously, so a later read sees the new value. getInstance makes a new object on
 * every call, so each instance has its own lazy handle to the same named file.
 */
package com.talmeno.backgrounds.utils.prefs

import android.content.Context
import android.content.SharedPreferences
import helpers.AppContextProvider

class AppPreferences(context: Context = AppContextProvider.getContext()) {
    companion object {
        // Returns a new instance on each call
        fun getInstance(): AppPreferences {
            return AppPreferences()
        }
    }

    // the app's shared preferences, opened on first use
    val preferences: Lazy<SharedPreferences> = lazy {
        // packageName + "_preferences" follows the naming pattern of Android's default preferences
        // file.
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
    }

    // the interstitial counter key (read by AdsManager)
    val countKey: String = PreferencesKeys.KEY_INTERSTITIAL_COUNT

    /**
     * Every access goes through `preferences.value`, so the first property read or write is what
     * opens the file.
     */
    private val mPreferences = object {
        val sharedPreferences: SharedPreferences get() = preferences.value
    }

    var isFeedBackGiven: Boolean
        get() = mPreferences.sharedPreferences.getBoolean(
            PreferencesKeys.KEY_USER_FEEDBACK_GIVEN,
            false
        )
        set(isGiven) {
            val editor = mPreferences.sharedPreferences.edit()
            // commit writes on the calling thread before returning, and its boolean result is
            // ignored.
            editor.putBoolean(PreferencesKeys.KEY_USER_FEEDBACK_GIVEN, isGiven).commit()
        }

    /**
     * Defaults to true, so notifications count as enabled until set otherwise.
     */
    var isFcmPushNotification: Boolean
        get() =  mPreferences.sharedPreferences.getBoolean(
            PreferencesKeys.KEY_FCM_PUSH_NOTIFICATIONS,
            true
        )
        set(isEnable) {
            val editor = mPreferences.sharedPreferences.edit()
            editor.putBoolean(PreferencesKeys.KEY_FCM_PUSH_NOTIFICATIONS, isEnable).commit()
        }

    var language: String?
        get() =  mPreferences.sharedPreferences.getString(
            PreferencesKeys.KEY_APP_LANGUAGE,
            "ar"
        )
        set(lang) {
            val editor = mPreferences.sharedPreferences.edit()
            // Putting null removes the key, so the getter then falls back to "ar" again.
            editor.putString(PreferencesKeys.KEY_APP_LANGUAGE, lang).commit()
        }

    var isExitAppNeverAskAgain: Boolean
        get() =
            mPreferences.sharedPreferences.getBoolean(
                PreferencesKeys.KEY_EXIT_APP_NEVER_ASK_AGAIN
                ,false )
        set(neverAsk) {
            val editor = mPreferences.sharedPreferences.edit()
            editor.putBoolean(
                PreferencesKeys.KEY_EXIT_APP_NEVER_ASK_AGAIN
                , neverAsk
            ).commit()
        }
}
