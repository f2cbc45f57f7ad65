/*
 * Holds the string names that AppPreferences stores values under. The constant
 * KEY_FCM_PUSH_NOTIFICATIONS is stored as "KEY_NOTIFICATIONS", so changing any of these strings
 * leaves values saved under the old name unread.
 */
package com.talmeno.backgrounds.utils.prefs

object PreferencesKeys {
    const val KEY_USER_FEEDBACK_GIVEN = "KEY_USER_FEEDBACK_GIVEN"
    const val KEY_FCM_PUSH_NOTIFICATIONS = "KEY_NOTIFICATIONS"
    const val KEY_APP_LANGUAGE = "KEY_APP_LANGUAGE"
    const val KEY_EXIT_APP_NEVER_ASK_AGAIN = "KEY_EXIT_APP_NEVER_ASK_AGAIN"
    const val KEY_INTERSTITIAL_COUNT = "KEY_INTERSTITIAL_COUNT"
}
