/*
 * Checks that LocaleManager stores a chosen language in preferences and applies it both to a
 * returned context and to the default Locale. It also checks that a language can be kept without
 * being applied until setLocale is called. restoreLocale puts back the default Locale captured
 * when the test object was built, because setNewLocaleWithChange alters it.
 */
package com.talmeno.backgrounds.ui

import android.view.View
import com.talmeno.backgrounds.AppTest
import com.talmeno.backgrounds.utils.languages.LocaleManager
import com.talmeno.backgrounds.utils.prefs.AppPreferences
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class LocaleManagerTest : AppTest() {

    /**
     * Captured at construction, before the test body changes the default.
     */
    private val saved = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(saved)

    @Test
    fun languageIsSetKeptAndApplied() {
        val changed = LocaleManager(app).setNewLocaleWithChange("fr")!!
        assertEquals("fr", AppPreferences.getInstance().language)
        assertEquals("fr", changed.resources.configuration.locales[0].language)
        assertEquals("fr", Locale.getDefault().language)

        // kept only, then applied on a later start from the kept value (Arabic: right to left)
        LocaleManager(app).setNewLocaleWithoutChange("ar")
        assertEquals("ar", LocaleManager.language)
        val applied = LocaleManager(app).setLocale()!!
        assertEquals("ar", applied.resources.configuration.locales[0].language)
        // Arabic is a right-to-left language, so the applied configuration's layout direction is
        // RTL.
        assertEquals(View.LAYOUT_DIRECTION_RTL, applied.resources.configuration.layoutDirection)

        // setLanguage returns a context whose configuration already uses the given language.
        assertEquals("es", LocaleManager(app).setLanguage("es")!!.resources.configuration.locales[0].language)
    }
}
