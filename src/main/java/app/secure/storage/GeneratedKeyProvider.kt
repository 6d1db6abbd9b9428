/*
 * Creates a new 256-bit AES key inside the Android keystore under the given alias, limited to CBC
 * mode with PKCS7 padding for encrypting and decrypting.
 */
package app.secure.storage

import android.annotation.TargetApi
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties

import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

@TargetApi(23)
internal class GeneratedKeyProvider : KeyProvider {
    override fun getKey(alias: String): SecretKey {
        val keyGenerator = KeyGenerator.getInstance(
            KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")

        val keyGenParameterSpec = KeyGenParameterSpec.Builder(alias,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
            .setKeySize(256)
            .build()

        keyGenerator.init(keyGenParameterSpec)

        // Each call generates a fresh key that the keystore keeps under the alias, so
        // KeyStoreProvider can later find it by that name.
        return keyGenerator.generateKey()
    }
}
