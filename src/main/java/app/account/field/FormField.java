/*
 * Common contract for the account form fields: settings read from JSON plus a value of type T,
 * extending Parcelable so a field can be passed through a Parcel.
 */
package app.account.field;

import android.os.Parcelable;

public interface FormField<T> extends Parcelable {

    /**
     * Constants are lowercase to match the lowercased JSON "type" strings that the factory passes
     * to valueOf.
     */
    public static enum FieldType {
        text,
        number,
        bool,
        password,
        email
    }

    void setRequired(boolean required);

    String getConfirmKey();

    void setHintText(String hintText);

    void setConfirmKey(String confirmKey);

    String getEmptyErrorText();

    int getMinLength();

    String getHintText();

    String getKey();

    FieldType getType();

    void setKey(String key);

    boolean isRequired();

    void setEmptyErrorText(String hintText);

    String getConfirmHintText();

    void setValue(T value);

    T getValue();

    void setConfirmHintText(String hint_text_confirm);

    void setMinLength(int min_length);

}
