/*
 * Looks up an existing key by alias, returning null when there is none.
 */
package app.secure.storage

import javax.crypto.SecretKey

internal interface KeyStoreLookup {
    fun getKey(alias: String): SecretKey?
}
