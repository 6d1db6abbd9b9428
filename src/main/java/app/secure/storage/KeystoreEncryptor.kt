/*
 * Binds an AES/CBC/PKCS7 encryptor to one keystore alias. Construction first updates the security
 * provider where Play services allows it, then makes sure a key exists for the alias. Encrypt and
 * decrypt fetch that key on every call and pass it to AesEncryptor, synchronised so the shared
 * cipher is never used by two threads at once.
 */
package app.secure.storage

import android.annotation.SuppressLint
import android.content.Context
import android.security.keystore.KeyProperties

import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException

import java.security.InvalidKeyException

import javax.crypto.Cipher

internal class KeystoreEncryptor(context: Context, private val keyAlias: String) {
    private val keyStoreProvider: KeyStoreLookup
    private val keyProvider: KeyProvider
    private var encryptor: AesEncryptor

    init {
        try {
            // Failures to install or update the provider are ignored, and the device's existing
            // provider stays in use.
            com.google.android.gms.security.ProviderInstaller.installIfNeeded(context)
        } catch (ignored: GooglePlayServicesNotAvailableException) {
        } catch (ignored: GooglePlayServicesRepairableException) {
        }

        keyStoreProvider = KeyStoreProvider()
        keyProvider = GeneratedKeyProvider()
        encryptor = AesEncryptor(ChipherFactory())

        // A key is generated only when the lookup finds none, so an existing key, and the data
        // encrypted with it, survives reconstruction.
        keyStoreProvider.getKey(keyAlias)
            ?: keyProvider.getKey(keyAlias)
    }

    @Synchronized
    fun decrypt(data: String): String {
        val secret = keyStoreProvider.getKey(keyAlias)
        // This fails instead of generating a new key, because a new key could not decrypt data
        // written earlier.
        if (secret == null) throw InvalidKeyException("No valid key found")

        return encryptor.decrypt(data, secret)
    }

    @Synchronized
    fun encrypt(data: String): String {
        val secret = keyStoreProvider.getKey(keyAlias)
        if (secret == null) throw InvalidKeyException("No valid key found")

        return encryptor.encrypt(data, secret)
    }

    private class ChipherFactory : () -> Cipher {
        @SuppressLint("GetInstance")
        override fun invoke(): Cipher = Cipher.getInstance(
            KeyProperties.KEY_ALGORITHM_AES + "/" +
                    KeyProperties.BLOCK_MODE_CBC + "/" +
                    KeyProperties.ENCRYPTION_PADDING_PKCS7)
    }
}
