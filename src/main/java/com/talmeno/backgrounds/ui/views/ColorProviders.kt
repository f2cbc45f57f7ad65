/*
 * Holds an array of string keys, a generic property and an int colour together.
 */
package com.talmeno.backgrounds.ui.views

class ColorProviders<T> {
    var keys: Array<String>
    var property: T
    var color: Int

    constructor(keys: Array<String>, property: T, color: Int) {
        this.keys = keys
        this.property = property
        this.color = color
    }
}
