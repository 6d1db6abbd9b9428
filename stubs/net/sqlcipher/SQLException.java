// Stand-in for SQLCipher for Android (net.sqlcipher): the base of its database errors.
package net.sqlcipher;

public class SQLException extends RuntimeException {

    public SQLException(String error) {
        super(error);
    }

    public SQLException(String error, Throwable cause) {
        super(error, cause);
    }
}
