/*
 * Implements DatabaseHelper's insert callbacks with empty bodies, so both insert outcomes are
 * ignored.
 */
package com.talmeno.backgrounds.ui.activities

import com.talmeno.backgrounds.utils.database.DatabaseHelper

class FavoriteInsertListener : DatabaseHelper.DatabaseHelperListener {
    override fun onInsertDataSuccess() {

    }

    override fun onInsertDataExists() {

    }

}
