/*
 * Runs the app's decryption on one background daemon thread and posts either the result or the
 * error to the main thread.
 */
package com.talmeno.backgrounds.utils.encryption

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

object AESHelper {

    private const val KEY = "talmeno.backgrounds.islamic.wp"
    private val IV = "wp.backgrounds.0".toByteArray(Charsets.UTF_8)

    /**
     * One thread, so decrypt requests run one at a time in submission order; daemon, so it never
     * keeps the process alive.
     */
    private val mExecutor = Executors.newSingleThreadExecutor { r ->
        Thread(r, "AESHelper").apply { isDaemon = true }
    }
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * lazy builds the key on the first decrypt, on the worker thread.
     */
    private val mEncryption by lazy { Encryption(KEY, IV) }

    // Decrypts off the main thread; the result is posted back on the main looper
    fun decryptAsync(text: String, callback: Encryption.Callback) {
        mExecutor.execute {
            try {
                val result = mEncryption.decrypt(text)
                mHandler.post { callback.onSuccess(result) }
            } catch (e: Exception) {
                mHandler.post { callback.onError(e) }
            }
        }
    }
}
