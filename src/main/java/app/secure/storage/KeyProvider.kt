/*
 * Returns a non-null secret key for an alias; GeneratedKeyProvider creates one.
 */
package app.secure.storage

import javax.crypto.SecretKey

internal interface KeyProvider {
    fun getKey(alias: String): SecretKey
}
