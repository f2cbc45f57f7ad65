/*
 * Open base type shared by every row the wallpaper adapter lists.
 */
package com.talmeno.backgrounds.ui.adapters.popular

open class RecyclerViewItem
