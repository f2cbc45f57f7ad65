/*
 * Lists two error conditions: no internet connection and no data.
 */
package com.talmeno.backgrounds.ui.adapters.handling

enum class ErrorStatus {
    NO_INTERNET,
    NO_DATA
}
