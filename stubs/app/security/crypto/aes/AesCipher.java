package app.security.crypto.aes;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the aes-crypto library (not served): AES-CBC with an HMAC-SHA256 over iv and
 * cipher text, keys derived from a password and a Base64 salt by PBKDF2, through javax.crypto.
 * Only the members that UserDataStore calls to read its legacy encrypted password.
 */
public final class AesCipher {

    private static final int ITERATIONS = 10000;
    private static final int AES_KEY_BITS = 128;
    private static final int HMAC_KEY_BITS = 256;

    private AesCipher() {
    }

    /** The AES key and the HMAC key, derived together from one password. */
    public static final class SecretKeys {
        final SecretKeySpec confidentialityKey;
        final SecretKeySpec integrityKey;

        SecretKeys(SecretKeySpec confidentialityKey, SecretKeySpec integrityKey) {
            this.confidentialityKey = confidentialityKey;
            this.integrityKey = integrityKey;
        }
    }

    /** A cipher text in its stored form "base64(iv):base64(mac):base64(cipher)". */
    public static final class CipherText {
        final byte[] iv;
        final byte[] mac;
        final byte[] cipherText;

        public CipherText(String stored) {
            String[] parts = stored.split(":");
            if (parts.length != 3) {
                throw new IllegalArgumentException("Cannot parse iv:mac:cipherText");
            }
            Base64.Decoder decoder = Base64.getDecoder();
            this.iv = decoder.decode(parts[0]);
            this.mac = decoder.decode(parts[1]);
            this.cipherText = decoder.decode(parts[2]);
        }
    }

    public static SecretKeys deriveKeys(String password, String salt) throws GeneralSecurityException {
        byte[] saltBytes = Base64.getDecoder().decode(salt);
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), saltBytes, ITERATIONS,
                AES_KEY_BITS + HMAC_KEY_BITS);
        byte[] keyBytes = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        byte[] aes = Arrays.copyOfRange(keyBytes, 0, AES_KEY_BITS / 8);
        byte[] hmac = Arrays.copyOfRange(keyBytes, AES_KEY_BITS / 8, keyBytes.length);
        return new SecretKeys(new SecretKeySpec(aes, "AES"), new SecretKeySpec(hmac, "HmacSHA256"));
    }

    /**
     * @throws GeneralSecurityException when the MAC does not match or decryption fails
     */
    public static String decryptString(CipherText text, SecretKeys keys)
            throws UnsupportedEncodingException, GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(keys.integrityKey);
        mac.update(text.iv);
        byte[] expected = mac.doFinal(text.cipherText);
        if (!MessageDigest.isEqual(expected, text.mac)) {
            throw new GeneralSecurityException("MAC mismatch");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.confidentialityKey, new IvParameterSpec(text.iv));
        return new String(cipher.doFinal(text.cipherText), StandardCharsets.UTF_8);
    }
}
