/*
 * Keeps preferences in a private SharedPreferences file named after the store. Strings and string
 * sets are encrypted with a keystore-backed encryptor whose alias includes that name, while
 * booleans, ints and longs are written as plain values. The files and the encryptor are created
 * lazily on first use, so the constructor touches neither disk nor keystore.
 */
package app.secure.storage

import android.content.Context
import android.content.SharedPreferences

import com.selbero.azimov.preferences.PreferenceStore

/**
 * Is responsible for reading and writing securely to android shared preferences
 *
 */
class SecurePreferences(private val context: Context, private val name: String) : PreferenceStore {

    private val sharedPreferences by lazy { context.getSharedPreferences(name, Context.MODE_PRIVATE) }
    /**
     * This is a second file, which is cleared together with the main one by clearAll.
     */
    private val wrappedPreferences by lazy { context.getSharedPreferences("wrapped:::$name", Context.MODE_PRIVATE) }

    private val secureEncryptor by lazy {
        KeystoreEncryptor(context, "com.pritelor.core.encryption.SecurePreference.$name")
    }

    fun clearAll() {
        // Because apply writes asynchronously, the files on disk may briefly keep their data,
        // although reads in this process already see the cleared state.
        sharedPreferences.edit().clear().apply()
        wrappedPreferences.edit().clear().apply()
    }

    override fun getAllPreferences(): Map<String, *> {
        return super.getAllPreferences()
    }

    override fun getSharedPrefs(): SharedPreferences {
        throw UnsupportedOperationException("SecurePreference does not expose SharedPreferences")
    }

    override fun contains(id: String): Boolean {
        // Only the key's presence is checked, with no decryption, so this is true for plain and
        // encrypted entries alike.
        return sharedPreferences.contains(id)
    }

    /**
     * A stored value equal to the default is returned without decrypting, and any other value is
     * decrypted. For example, a missing id with the default "none" yields "none" and skips
     * decryption.
     */
    override fun getString(id: String, default: String): String {
        return sharedPreferences
            .getString(id, default)
            ?.takeIf { it != default }
            ?.let { secureEncryptor.decrypt(it) }
            ?: default
    }

    override fun putString(id: String, data: String) {
        val encryptedData =
            if (data != null) secureEncryptor.encrypt(data) else null
        // Each write produces a new IV, so storing the same text twice gives different stored
        // strings.
        sharedPreferences.edit().putString(id, encryptedData).apply()
    }

    override fun putBoolean(id: String, data: Boolean) {
        sharedPreferences.edit().putBoolean(id, data).apply()
    }

    override fun getBoolean(id: String, default: Boolean): Boolean {
        return sharedPreferences.getBoolean(id, default)
    }

    override fun putInt(id: String, data: Int) {
        sharedPreferences.edit().putInt(id, data).apply()
    }

    override fun getInt(id: String, default: Int): Int {
        return sharedPreferences.getInt(id, default)
    }

    override fun putLong(id: String, data: Long) {
        sharedPreferences.edit().putLong(id, data).apply()
    }

    override fun getLong(id: String, default: Long): Long {
        return sharedPreferences.getLong(id, default)
    }

    override fun putStringSet(prefKey: String, data: Set<String>) {
        // Each element is encrypted on its own, and getStringSet decrypts the elements one by one
        // in the same way.
        val encryptedData =
            data?.map { secureEncryptor.encrypt(it) }?.toSet()

        sharedPreferences.edit().putStringSet(prefKey, encryptedData).apply()
    }

    override fun remove(id: String) {
        sharedPreferences.edit().remove(id).apply()
    }

    override fun getStringSet(prefKey: String, default: Set<String>): Set<String> {
        return sharedPreferences
            .getStringSet(prefKey, default)
            ?.takeIf { it != default }
            ?.map { secureEncryptor.decrypt(it) }
            ?.toSet()
            ?: default
    }
}
