/*
 * Marks a header list row carrying an optional uploader name.
 */
package com.talmeno.backgrounds.ui.adapters.popular

class HeaderView(val name: String? = null) : RecyclerViewItem()
