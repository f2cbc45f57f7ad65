/*
 * Stores favourite wallpapers in SQLite through one shared helper from getInstance. Each row is
 * keyed by the wallpaper id and holds the whole WPImages as Gson JSON plus the time it was added.
 * insert checks exists first and reports the outcome through the listener, and all decodes every
 * row back, newest first.
 */
package com.talmeno.backgrounds.utils.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.google.gson.Gson
import com.talmeno.backgrounds.utils.server.retrofit.model.codables.WPImages

// Favourite wallpapers: one row per wallpaper id, the WPImages kept as Gson JSON.
class DatabaseHelper(context: Context) :
    SQLiteOpenHelper(context.applicationContext, DATABASE_NAME, null, DATABASE_VERSION) {

    /**
     * Called synchronously from insert, on the caller's thread.
     */
    interface DatabaseHelperListener {
        fun onInsertDataSuccess()
        fun onInsertDataExists()
    }

    companion object {
        private const val DATABASE_NAME = "favorites.db"
        private const val DATABASE_VERSION = 1
        private const val TABLE_FAVORITES = "favorites"
        private const val COLUMN_ID = "wp_id"
        private const val COLUMN_DATA = "wp_data"
        private const val COLUMN_ADDED_AT = "added_at"

        @Volatile
        private var instance: DatabaseHelper? = null

        /**
         * Double-checked locking: the volatile read skips the lock once set, and the second check
         * inside stops two threads from building two helpers. Only the first caller's context is
         * used, as its application context.
         */
        fun getInstance(context: Context): DatabaseHelper {
            return instance ?: synchronized(this) {
                instance ?: DatabaseHelper(context).also { instance = it }
            }
        }
    }

    private val gson = Gson()

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE $TABLE_FAVORITES ($COLUMN_ID INTEGER PRIMARY KEY, " +
                    "$COLUMN_DATA TEXT NOT NULL, $COLUMN_ADDED_AT INTEGER NOT NULL)"
        )
    }

    /**
     * Any version change drops the table, so stored favourites are lost on upgrade.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE_FAVORITES")
        onCreate(db)
    }

    /**
     * The id is the primary key, so the count is 0 or 1; use closes the cursor even on the early
     * return.
     */
    fun exists(id: Long): Boolean {
        readableDatabase.query(
            TABLE_FAVORITES, arrayOf(COLUMN_ID), "$COLUMN_ID = ?", arrayOf(id.toString()),
            null, null, null
        ).use { return it.count > 0 }
    }

    fun insert(images: WPImages, listener: DatabaseHelperListener?) {
        // An id already stored leaves its row unchanged, keeping its original added_at.
        if (exists(images.id)) {
            listener?.onInsertDataExists()
            return
        }
        val values = ContentValues().apply {
            put(COLUMN_ID, images.id)
            put(COLUMN_DATA, gson.toJson(images))
            // added_at is the sort key for all.
            put(COLUMN_ADDED_AT, System.currentTimeMillis())
        }
        writableDatabase.insert(TABLE_FAVORITES, null, values)
        listener?.onInsertDataSuccess()
    }

    fun delete(id: Long) {
        writableDatabase.delete(TABLE_FAVORITES, "$COLUMN_ID = ?", arrayOf(id.toString()))
    }

    // the latest added first
    val all: List<WPImages>
        get() {
            val list = ArrayList<WPImages>()
            readableDatabase.query(
                TABLE_FAVORITES, arrayOf(COLUMN_DATA), null, null, null, null, "$COLUMN_ADDED_AT DESC"
            ).use { cursor ->
                while (cursor.moveToNext()) {
                    // Column 0 is wp_data, the only column queried; each row is a full Gson
                    // decode, so the cost grows with the list.
                    list.add(gson.fromJson(cursor.getString(0), WPImages::class.java))
                }
            }
            return list
        }
}
