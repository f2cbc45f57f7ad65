/*
 * Builds lists of ColorProviders, each pairing a Lottie key path with the COLOR_FILTER property
 * and a colour, for callers to apply to particular animations. Most lists use fixed hex colours,
 * while getNoWifiColors reads the app's accent and primary colour resources through
 * AppContextProvider. Each call builds a new list. The resolveKeysPath extension resolves a key
 * path on a LottieAnimationView on the main thread after a delay.
 */
package com.talmeno.backgrounds.utils.lottie

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.talmeno.backgrounds.R
import com.talmeno.backgrounds.ui.views.ColorProviders
import com.airbnb.lottie.model.KeyPath
import androidx.core.content.ContextCompat
import helpers.AppContextProvider

object LottieColors {
    fun getLoadingColors(): ArrayList<ColorProviders<*>> {

            // Five shape layers each get a fill and a stroke colour, stepping lighter from layer 1
            // to layer 5 and ending with #FFFFFF.
            var colors = arrayListOf<ColorProviders<*>>()
        // Each path names a layer, a group inside it and a fill or stroke. `keys` is given a fresh
        // array for each entry, not edited in place, so the arrays passed to providers already
        // added stay unchanged.
        var keys = arrayOf<String>("Shape Layer 1", "Ellipse 1", "Fill 1")
        colors.add(
            ColorProviders(
                keys,
                LottieProperty.COLOR_FILTER,
                Color.parseColor("#FD3B77")
            )
        )
            keys = arrayOf<String>("Shape Layer 1", "Ellipse 1", "Stroke 1")
            colors.add(
                ColorProviders(
                    keys,
                    LottieProperty.COLOR_FILTER,
                    Color.parseColor("#FD759F")
                )
            )
            keys = arrayOf<String>("Shape Layer 2", "Ellipse 1", "Fill 1")
            colors.add(
                ColorProviders(
                    keys,
                    LottieProperty.COLOR_FILTER,
                    Color.parseColor("#FD91B2")
                )
            )
            keys = arrayOf<String>("Shape Layer 2", "Ellipse 1", "Stroke 1")
            colors.add(
                ColorProviders(
                    keys,
                    LottieProperty.COLOR_FILTER,
                    Color.parseColor("#FDABC4")
                )
            )
            keys = arrayOf<String>("Shape Layer 3", "Ellipse 1", "Fill 1")
            colors.add(
                ColorProviders(
                    keys,
                    LottieProperty.COLOR_FILTER,
                    Color.parseColor("#FDBCD0")
                )
            )
            keys = arrayOf<String>("Shape Layer 3", "Ellipse 1", "Stroke 1")
            colors.add(
                ColorProviders(
                    keys,
                    LottieProperty.COLOR_FILTER,
                    Color.parseColor("#FDD1DE")
                )
            )
            keys = arrayOf<String>("Shape Layer 4", "Ellipse 1", "Fill 1")
            colors.add(
                ColorProviders(
                    keys,
                    LottieProperty.COLOR_FILTER,
                    Color.parseColor("#FDE1EA")
                )
            )
            keys = arrayOf<String>("Shape Layer 4", "Ellipse 1", "Stroke 1")
            colors.add(
                ColorProviders(
                    keys,
                    LottieProperty.COLOR_FILTER,
                    Color.parseColor("#FDEEF3")
                )
            )
            keys = arrayOf<String>("Shape Layer 5", "Ellipse 1", "Fill 1")
            colors.add(
                ColorProviders(
                    keys,
                    LottieProperty.COLOR_FILTER,
                    Color.parseColor("#FDF8F9")
                )
            )
            keys = arrayOf<String>("Shape Layer 5", "Ellipse 1", "Stroke 1")
            colors.add(
                ColorProviders(
                    keys,
                    LottieProperty.COLOR_FILTER,
                    Color.parseColor("#FFFFFF")
                )
            )

        return colors
    }

    fun getNoFavorites(): ArrayList<ColorProviders<*>> {
        var colors = arrayListOf<ColorProviders<*>>()
        // "**" in a Lottie KeyPath matches any depth of layers, so these paths tint "Stroke 1" of
        // each group wherever the group sits.
        var keys = arrayOf<String>("**", "Group 1", "Stroke 1")
        colors.add(
            ColorProviders(
                 keys,
                 LottieProperty.COLOR_FILTER,
                Color.parseColor("#FD3B77")
            )
        )
        keys = arrayOf<String>("**", "Group 2", "Stroke 1")
        colors.add(
            ColorProviders(
                keys,
                LottieProperty.COLOR_FILTER,
                Color.parseColor("#FFFFFF")
            )
        )
        keys = arrayOf<String>("**", "Group 3", "Stroke 1")
        colors.add(
            ColorProviders(
                keys,
                LottieProperty.COLOR_FILTER,
                Color.parseColor("#A9BF4E")
            )
        )
        return colors
    }
    fun getNoSearch(): ArrayList<ColorProviders<*>> {
        var colors = arrayListOf<ColorProviders<*>>()
        // A lone "**" matches every element, so the whole animation is filtered to #ffffff.
        var keys = arrayOf("**")
        colors.add(
                ColorProviders(
                        keys,
                        LottieProperty.COLOR_FILTER,
                        Color.parseColor("#ffffff")
                )
        )
        return colors
    }
    fun getNoWifiColors() : ArrayList<ColorProviders<*>> {
        val colors = arrayListOf<ColorProviders<*>>()
        // the colour resources' values: the providers take colours, not resource ids
        val accent = ContextCompat.getColor(AppContextProvider.getContext(), R.color.colorAccent)
        // primary is used only for the Group 5 fill; every other entry uses accent.
        val primary = ContextCompat.getColor(AppContextProvider.getContext(), R.color.colorPrimary)
        colors.add(ColorProviders(
                arrayOf("**", "Group 1", "Stroke 1")
                , LottieProperty.COLOR_FILTER,
                accent))

        colors.add(ColorProviders(
                arrayOf("**", "Group 2", "Fill 1")
                , LottieProperty.COLOR_FILTER,
                accent))

        colors.add(ColorProviders(
                arrayOf("**", "Group 3", "Fill 1")
                , LottieProperty.COLOR_FILTER,
                accent))

        colors.add(ColorProviders(
                arrayOf("**", "Group 4", "Fill 1")
                , LottieProperty.COLOR_FILTER,
                accent))

        colors.add(ColorProviders(
                arrayOf("**", "Group 5","Fill 1")
                , LottieProperty.COLOR_FILTER,
                primary))

        // The start of the range depends on how many entries were added above: with five already
        // in the list, i runs from 6 to 12, adding accent strokes for Groups 6 through 12, so the
        // list ends with 12 providers. Adding or removing an entry above shifts which groups this
        // loop covers.
        for (i in colors.size+1 until 13) {
            colors.add(ColorProviders(
                    arrayOf("**", "Group $i","Stroke 1")
                    , LottieProperty.COLOR_FILTER,
                    accent))
        }
        return colors
    }

    // Resolves the key paths matching [keys] after a 500 ms delay
    fun LottieAnimationView.resolveKeysPath(vararg keys:String = arrayOf("**")){
        // The work is posted to the main looper, so it runs 500 ms after the call returns rather
        // than inside it.
        Handler(Looper.getMainLooper()).postDelayed({
            // The vararg is spread into the KeyPath; with no arguments the default "**" matches
            // every element.
            val keyPath = KeyPath(*keys)
            val resolved = this.resolveKeyPath(keyPath)
            resolved?.map {
                val layerStr = it.keysToString()
            }
        }, 500)
    }
}
