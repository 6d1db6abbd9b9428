/*
 * Builds the lists of TLS protocol names and cipher suite names that a socket factory may enable,
 * choosing entries by the Android API level when it is constructed. Entries use OkHttp's Java
 * names, such as "TLSv1.2", so they can be passed straight to SSLSocket setters.
 */
package app.links;

import android.os.Build;

import java.util.ArrayList;

import okhttp3.CipherSuite;
import okhttp3.TlsVersion;

public class TlsConfig {

    private ArrayList<String> cipherSuites = new ArrayList<String>();
    private ArrayList<String> protocols = new ArrayList<String>();

    /**
     * Entries are kept in the order they are added, and any later filtering with retainAll keeps
     * that order.
     */
    TlsConfig(){

        protocols.add(TlsVersion.TLS_1_1.javaName());
        protocols.add(TlsVersion.TLS_1_2.javaName());
        // TLS 1.3 is listed only from API 29 (Q) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            protocols.add(TlsVersion.TLS_1_3.javaName());
        }
        
        cipherSuites.add(CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA.javaName());        
        cipherSuites.add(CipherSuite.TLS_DHE_RSA_WITH_AES_128_CBC_SHA.javaName());

        cipherSuites.add(CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA.javaName());        
        cipherSuites.add(CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA.javaName());        
        cipherSuites.add(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA.javaName());
        cipherSuites.add(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA.javaName());

        cipherSuites.add(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256.javaName());
        cipherSuites.add(CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256.javaName());
        cipherSuites.add(CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256.javaName());
        
        /* 
         * ChaCha20 suites are only added from API 24 on,
         * after the other ciphers
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cipherSuites.add(CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256.javaName());
            cipherSuites.add(CipherSuite.TLS_ECDHE_PSK_WITH_CHACHA20_POLY1305_SHA256.javaName());
            cipherSuites.add(CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256.javaName());
        }

        /*
         * The DHE suites are dropped above API 25.
         */
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            // remove deletes by value. On API 26 and up, the list ends with ten suites: seven AES
            // suites followed by the three ChaCha20 suites.
            cipherSuites.remove(CipherSuite.TLS_DHE_RSA_WITH_AES_128_CBC_SHA.javaName());
            cipherSuites.remove(CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256.javaName());
        }
        
    }
    
    /**
     * Returns the internal list itself, not a copy, so a caller that filters it changes this
     * config as well.
     */
    ArrayList<String> getCipherSuites() {
        return cipherSuites;
    }

    ArrayList<String> getProtocols() {
        return protocols;
    }    

}
