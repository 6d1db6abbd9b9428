/*
 * Gives code that asks JCA for an AndroidKeyStore key store and an AES key generator a working
 * pair on a plain JVM. Store and AesGenerator share the static KEYS map. Generating a key from a
 * KeyGenParameterSpec puts it under the spec's alias, and the store reads, lists and deletes
 * entries in that map. install() must run before the first lookup, and keys live only as long as
 * the JVM.
 */
package com.selbero.azimov;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the device's Android keystore, which the JVM of the tests and ./run-app.sh lacks:
 * a JCA provider named "AndroidKeyStore" with an in-memory key store and an AES key generator that
 * stores each key under the alias of its KeyGenParameterSpec, as app/secure/storage uses them.
 */
public final class JvmAndroidKeyStore extends Provider {

    /**
     * The map is static so that every Store and AesGenerator instance the JCA creates sees the
     * same keys. It is a concurrent map because keys may be generated and read on several threads.
     */
    private static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    private JvmAndroidKeyStore() {
        super("AndroidKeyStore", "1.0", "In-memory stand-in for the Android keystore");
        // JCA instantiates these classes by name through their public no-argument constructors,
        // which is why they are public static nested classes.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
    }

    /** Registers the provider unless the platform has one. */
    public static synchronized void install() {
        // The check keeps an existing AndroidKeyStore provider in place, and synchronized stops a
        // second copy being added.
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new JvmAndroidKeyStore());
        }
    }

    public static final class Store extends KeyStoreSpi {
        /**
         * The password is ignored; an unknown alias gives null.
         */
        @Override
        public Key engineGetKey(String alias, char[] password) {
            return KEYS.get(alias);
        }

        /**
         * No certificates are ever held, so the chain, certificate and date lookups all return
         * null.
         */
        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        /**
         * The key is stored as given under its alias, replacing any earlier one; password and
         * chain are ignored.
         */
        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            KEYS.put(alias, key);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        /**
         * Nothing is persisted or read back: store and load do nothing, and loading never clears
         * the map.
         */
        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }

    public static final class AesGenerator extends KeyGeneratorSpi {
        /**
         * Set only by the KeyGenParameterSpec init; while it is null, generated keys are returned
         * but not stored.
         */
        private String alias;
        private int bits = 256;
        private SecureRandom random = new SecureRandom();

        @Override
        protected void engineInit(SecureRandom random) {
            this.random = random;
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            // Any other parameter spec type fails here with a ClassCastException.
            KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
            alias = spec.getKeystoreAlias();
            // A key size of zero or less in the spec falls back to 256 bits.
            bits = spec.getKeySize() > 0 ? spec.getKeySize() : 256;
            if (random != null) {
                this.random = random;
            }
        }

        @Override
        protected void engineInit(int keySize, SecureRandom random) {
            bits = keySize;
            engineInit(random);
        }

        @Override
        protected SecretKey engineGenerateKey() {
            // The size is in bits: 256 gives 32 key bytes, and 128 gives 16.
            byte[] bytes = new byte[bits / 8];
            random.nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            // A generator keeps its alias after init, so a second key from the same generator
            // replaces the first in the map.
            if (alias != null) {
                KEYS.put(alias, key);
            }
            return key;
        }
    }
}
