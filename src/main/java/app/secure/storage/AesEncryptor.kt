/*
 * Encrypts strings to a Base64 IV, a colon and Base64 ciphertext, and reverses that format on
 * decrypt. Both methods re-initialise one shared Cipher with the given key, so calls must not
 * overlap across threads.
 */
package app.secure.storage

import android.util.Base64

import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

/**
 * Is responsible to split up a string into an AES encrypted message and an initialization vector (IV)
 */

internal class AesEncryptor(cipherLazy: () -> Cipher) {
    private val cipher by lazy(cipherLazy)

    fun decrypt(data: String, key: SecretKey): String {
        val pair = data.split(":")
        // Base64 never contains a colon, so well-formed input splits into exactly two parts: the
        // IV, then the ciphertext.
        if (pair.size != 2) throw IllegalArgumentException("Invalid data to decrypt, no initialization vector (IV) found")
        val iv = Base64.decode(pair[0], Base64.NO_WRAP)
        val encryptedData = Base64.decode(pair[1], Base64.NO_WRAP)

        cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(iv))
        val decryptedData = cipher.doFinal(encryptedData)
        return String(decryptedData)
    }

    fun encrypt(data: String, key: SecretKey): String {
        // No IV is passed here, so the provider generates a fresh one on each call, which is read
        // back on the next line.
        cipher.init(Cipher.ENCRYPT_MODE, key)

        val iv = Base64.encodeToString(cipher.iv, Base64.NO_WRAP)

        val bytes = data.toByteArray()
        val encryptedData = cipher.doFinal(bytes)
        val encryptedDataString = Base64.encodeToString(encryptedData, Base64.NO_WRAP)
        return iv + ":" + encryptedDataString
    }
}
