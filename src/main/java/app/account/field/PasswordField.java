/*
 * Holds one password form field whose value is a PasswordPair of password and confirmation, plus
 * settings filled in through setters, and carries them across Android Parcels. writeToParcel and
 * the Parcel constructor must handle the same fields in the same order, ending with the password
 * string and then the confirmation string. A null confirm key returns as an empty string, and a
 * null value returns as a PasswordPair built from two empty strings rather than null.
 */
package app.account.field;

import android.os.Parcel;
import android.os.Parcelable;

import app.screen.createaccount.PasswordPair;

public class PasswordField implements FormField<PasswordPair> {
    protected boolean required;
    private FieldType type;
    private String key;
    private String hintText;
    private String emptyErrorText;
    private int minLength;
    private String confirmKey;
    private String confirmHintText;
    /**
     * Null until setValue is called; writeToParcel then writes two empty strings in its place.
     */
    private PasswordPair value;

    public PasswordField(FieldType type) {
        this.type = type;
    }

    @Override
    public void setRequired(boolean required) {
        this.required = required;
    }

    @Override
    public String getConfirmKey() {
        return confirmKey;
    }

    @Override
    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    @Override
    public void setConfirmKey(String confirmKey) {
        this.confirmKey = confirmKey;
    }

    @Override
    public String getEmptyErrorText() {
        return emptyErrorText;
    }

    @Override
    public int getMinLength() {
        return minLength;
    }

    @Override
    public String getHintText() {
        return hintText;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public FieldType getType() {
        return type;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.required ? (byte) 1 : (byte) 0);
        dest.writeString(this.hintText);
        dest.writeString(this.emptyErrorText);
        dest.writeString(this.confirmHintText);
        dest.writeInt(this.minLength);
        dest.writeString(this.key);
        // Null becomes an empty string, so an unparcelled copy never has a null confirm key.
        dest.writeString(this.confirmKey != null ? this.confirmKey : "");
        dest.writeValue(this.type);
        // The pair is split into two strings, password first; both are empty when the value is
        // null, so the reader always has two strings to consume.
        dest.writeString(this.value != null ? value.getPassword() : "");
        dest.writeString(this.value != null ? value.getConfirmation() : "");
    }

    @Override
    public boolean isRequired() {
        return this.required;
    }

    @Override
    public void setEmptyErrorText(String errorText) {
        this.emptyErrorText = errorText;
    }

    @Override
    public String getConfirmHintText() {
        return this.confirmHintText;
    }

    @Override
    public PasswordPair getValue() {
        return this.value;
    }

    @Override
    public void setConfirmHintText(String confirmHintText) {
        this.confirmHintText = confirmHintText;
    }

    @Override
    public void setMinLength(int min_length) {
        this.minLength = min_length;
    }

    @Override
    public void setValue(PasswordPair value) {
        this.value = value;
    }

    /**
     * Android rebuilds instances from a Parcel through this CREATOR, which calls the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<PasswordField> CREATOR = new Parcelable.Creator<PasswordField>() {
        @Override
        public PasswordField createFromParcel(Parcel in) {
            return new PasswordField(in);
        }

        @Override
        public PasswordField[] newArray(int size) {
            return new PasswordField[size];
        }
    };

    protected PasswordField(Parcel in) {
        this.required = in.readByte() != 0;
        this.hintText = in.readString();
        this.emptyErrorText = in.readString();
        this.confirmHintText = in.readString();
        this.minLength = in.readInt();
        this.key = in.readString();
        this.confirmKey = in.readString();
        // Paired with writeValue, so readValue is used and the result is cast to the enum.
        this.type = (FieldType) in.readValue(FieldType.class.getClassLoader());
        // Java evaluates arguments left to right, so the first read is the password and the second
        // the confirmation, matching the write order; swapping the two write lines would swap them
        // here.
        this.value = new PasswordPair(in.readString(), in.readString());
    }
}
