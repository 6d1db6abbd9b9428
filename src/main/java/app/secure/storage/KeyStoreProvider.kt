/*
 * Reads secret keys by alias from the Android keystore, which is loaded once at construction;
 * missing entries and entries that are not secret keys yield null.
 */
package app.secure.storage

import android.annotation.TargetApi

import java.security.KeyStore

import javax.crypto.SecretKey

@TargetApi(23)
internal class KeyStoreProvider(
    private val keyStore: KeyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
) : KeyStoreLookup {

    override fun getKey(alias: String): SecretKey? {
        return keyStore.getKey(alias, null) as? SecretKey
    }

}
