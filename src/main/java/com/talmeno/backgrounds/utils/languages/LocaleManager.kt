/*
 * Applies a language code to the app's resource configuration and returns a context built from it,
 * keeping the chosen code in AppPreferences. setLocale reads the stored code, and updateResources
 * takes its first two characters, sets the JVM default locale, updates the resources in place and
 * also returns a new configuration context. setNewLocaleWithChange stores the code and then
 * applies it, while setNewLocaleWithoutChange only stores it. setLanguage17 and setLanguageLegacy
 * apply the full code to a context passed in. Methods that use `context!!` or `c!!` need a
 * non-null context.
 */
package com.talmeno.backgrounds.utils.languages

import android.annotation.TargetApi
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.util.DisplayMetrics
import com.talmeno.backgrounds.utils.prefs.AppPreferences
import java.util.Locale

class LocaleManager(val context: Context?) {
    companion object {
        val TAG: String = LocaleManager::class.java.name

        /**
         * Read from preferences on every access, so it always reflects the latest stored value,
         * with "ar" when nothing is stored.
         */
        val language : String?
            get() = AppPreferences.getInstance().language

        /**
         * Cuts text into chunks of `size` characters, the last one possibly shorter: "abcde" with
         * size 2 gives ["ab", "cd", "e"]. `size` must be positive or the loop never advances.
         */
        private fun splitToNChar(text: String, size: Int): Array<String> {
            val parts: MutableList<String> = ArrayList()
            val length = text.length
            var i = 0
            while (i < length) {
                parts.add(text.substring(i, if (length > i+size ) i+size else length ))
                i += size
            }
            return parts.toTypedArray()
        }

        fun getLocale(res: Resources): Locale {
            val config = res.configuration
            // API 24 and above keep a list of locales, and the first entry is the primary one;
            // older versions expose a single locale field.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config.locales[0]
            } else {
                config.locale
            }
        }
    }

    private fun persistLanguage(lang: String?) {
        AppPreferences.getInstance().language = lang.toString()
    }

    private fun updateResources(ctx: Context, language: String): Context? {
        var context = ctx
        // Only the first two characters are used, so "en-US" becomes "en"; the code needs at least
        // two characters or substring throws.
        val locale = Locale(language.substring(0,2))
        Locale.setDefault(locale)
        val resources = context.resources
        val configuration = Configuration(resources.configuration)
        configuration.locale = locale
        resources.updateConfiguration(configuration, resources.displayMetrics)
        // The same configuration is then given the locale and its layout direction, so the
        // returned context also gets right-to-left layout for a language such as "ar".
        configuration.setLocale(locale)
        configuration.setLayoutDirection(locale)
        context = context.createConfigurationContext(configuration)
        return context
    }
    fun setLanguage(lang: String?): Context? {
        return setLanguage17(lang, context)
    }

    @TargetApi(17)
    fun setLanguage17(lang: String?, c: Context?): Context? {
        val config = c!!.resources.configuration
        val locale = Locale(lang.toString())
        Locale.setDefault(locale)
        config.setLocale(locale)
        return c.createConfigurationContext(config)
    }

    fun setLanguageLegacy(lang: String?, c: Context?): Context? {
        val resources = c!!.resources
        val dm: DisplayMetrics = resources.displayMetrics
        val configuration = resources.configuration
        val locale = Locale(lang.toString())
        configuration.locale = locale
        Locale.setDefault(locale)
        resources.updateConfiguration(configuration, dm)
        return c
    }

    fun setLocale(): Context? {
        return updateResources(context!!,
            language.toString()
        )
    }

    /**
     * The code is written first and then read back, and commit is synchronous, so the value
     * applied is the one just stored.
     */
    fun setNewLocaleWithChange(lang: String): Context? {
        persistLanguage(lang)
        return updateResources(context!!,
            language.toString()
        )
    }

    fun setNewLocaleWithoutChange(lang: String) {
        persistLanguage(lang)
    }
}
