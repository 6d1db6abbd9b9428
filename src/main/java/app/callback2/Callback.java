package app.callback2;

/**
 * Generic marker interface without members.
 */
public interface Callback<T> {



}
