package com.talmeno.backgrounds.ui.activities

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity

open class BaseCompatActivity : AppCompatActivity() {

    @get:JvmName("self")
    val self: BaseCompatActivity
        get() = this

    fun getSelf(): BaseCompatActivity = this

    private val mBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            didBackPressed()
        }
    }

    /**
     * A back press. A subclass that calls super (which stops catching back presses) and then
     * `onBackPressedDispatcher.onBackPressed()` leaves the screen.
     */
    open fun didBackPressed() {
        mBackPressedCallback.isEnabled = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // only a screen with its own back handling catches back presses; the others just leave
        if (javaClass.getMethod("didBackPressed").declaringClass != BaseCompatActivity::class.java) {
            onBackPressedDispatcher.addCallback(this, mBackPressedCallback)
        }
    }
}
