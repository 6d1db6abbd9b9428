/*
 * Abstract holder for an authentication session's token, expiry time, refresh token and user id,
 * which subclasses fill in and label with a type. Equality and hash code depend only on the
 * runtime class and that type.
 */
package app.attendee.sync;

public abstract class AuthSession  {

    protected String token;
    protected long expiresAt;
    protected String refreshToken;
    protected String userId;

    public String getToken() {
        return token;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getUserId() {
        return userId;
    }

    abstract public String getType();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AuthSession other = (AuthSession) o;

        // Tokens and user ids are ignored, so two sessions of the same class and type are equal
        // even for different users.
        return getType().equals(other.getType());
    }

    @Override
    public int hashCode() {
        return (getType() != null ? getType().hashCode() : 0)*31;
    }
}
