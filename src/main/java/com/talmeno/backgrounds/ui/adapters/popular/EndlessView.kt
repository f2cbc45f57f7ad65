/*
 * Marks an endless list row, with optional text and no bound data.
 */
package com.talmeno.backgrounds.ui.adapters.popular

class EndlessView(val text: String? = null) : RecyclerViewItem()
