/*
 * An immutable pair of strings, either of which may be null, with value equality over both fields.
 */
package app.screen.createaccount;

/**
 * A password together with its confirmation, as entered in the create-account form.
 */
public class PasswordPair {
    /**
     * The two fields are final and set only in the constructor, so the equality and hash of a pair
     * never change.
     */
    private final String password;
    private final String confirmation;

    public PasswordPair(String password, String confirmation) {
        this.password = password;
        this.confirmation = confirmation;
    }

    public String getPassword() {
        return password;
    }

    public String getConfirmation() {
        return confirmation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also rejects null and accepts subclasses.
        if (!(o instanceof PasswordPair)) return false;
        PasswordPair other = (PasswordPair) o;
        // Null-safe per field: two null passwords count as equal.
        return (password == null ? other.password == null : password.equals(other.password))
                && (confirmation == null ? other.confirmation == null : confirmation.equals(other.confirmation));
    }

    @Override
    public int hashCode() {
        // Null fields add 0: ("a", "b") gives 31 * 97 + 98 = 3105, and (null, null) gives 0. It
        // agrees with equals.
        int result = password != null ? password.hashCode() : 0;
        return 31 * result + (confirmation != null ? confirmation.hashCode() : 0);
    }
}
