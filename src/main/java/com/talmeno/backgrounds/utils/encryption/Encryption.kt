/*
 * Decrypts Base64 text with AES in CBC mode, using a key hashed from a string and the IV given at
 * construction.
 */
package com.talmeno.backgrounds.utils.encryption

import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

// AES/CBC/PKCS5Padding with a 256-bit key (SHA-256 of the key string); texts are Base64.
class Encryption(key: String, private val iv: ByteArray) {

    interface Callback {
        fun onSuccess(result: String?)
        fun onError(e: Exception?)
    }

    private val secretKey = SecretKeySpec(
        MessageDigest.getInstance("SHA-256").digest(key.toByteArray(Charsets.UTF_8)), "AES"
    )

    @Throws(Exception::class)
    fun decrypt(text: String): String {
        // A new Cipher on each call, since a Cipher is not thread-safe and keeps state between
        // init and doFinal.
        val cipher = Cipher.getInstance(ALGORITHM)
        cipher.init(Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(iv))
        // Bad Base64, a wrong key or bad padding throws, and the exception reaches the caller.
        return String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), Charsets.UTF_8)
    }

    companion object {
        private const val ALGORITHM = "AES/CBC/PKCS5Padding"
    }
}
