/*
 * Holds one boolean form field: settings filled in through setters, such as by
 * CreateAccountFieldFactory after construction, plus a nullable Boolean value, and carries them
 * across Android Parcels. writeToParcel and the Parcel constructor must read and write the same
 * fields in the same order, so a field added to one must go at the same position in the other. A
 * round trip does not return everything unchanged: a null confirm key comes back as an empty
 * string and a null value comes back as false.
 */
package app.account.field;

import android.os.Parcel;
import android.os.Parcelable;

public class BooleanField implements FormField<Boolean> {
    protected boolean required;
    private FieldType type;
    private String key;
    private String hintText;
    private String emptyErrorText;
    private int minLength;
    private String confirmKey;
    private String confirmHintText;
    /**
     * Null until setValue is called; writeToParcel treats null the same as false.
     */
    private Boolean value;

    public BooleanField(FieldType type) {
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
        dest.writeByte(required ? (byte) 1 : (byte) 0);
        dest.writeString(this.hintText);
        dest.writeString(this.emptyErrorText);
        dest.writeString(this.confirmHintText);
        dest.writeInt(this.minLength);
        dest.writeString(this.key);
        // Written as an empty string when null, so an unparcelled copy never has a null confirm
        // key.
        dest.writeString(this.confirmKey != null ? this.confirmKey : "");
        dest.writeValue(this.type);
        // Null and false both become 0, so the reading side cannot tell an unset value from false.
        dest.writeByte(this.value != null && this.value ? (byte) 1 : (byte) 0);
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
    public void setValue(Boolean value) {
        this.value = value;
    }

    @Override
    public Boolean getValue() {
        return this.value;
    }

    /**
     * Android uses this CREATOR to rebuild instances and arrays from a Parcel; it delegates to the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<BooleanField> CREATOR = new Parcelable.Creator<BooleanField>() {
        @Override
        public BooleanField createFromParcel(Parcel in) {
            return new BooleanField(in);
        }

        @Override
        public BooleanField[] newArray(int size) {
            return new BooleanField[size];
        }
    };

    protected BooleanField(Parcel in) {
        this.required = in.readByte() != 0;
        this.hintText = in.readString();
        this.emptyErrorText = in.readString();
        this.confirmHintText = in.readString();
        this.minLength = in.readInt();
        this.key = in.readString();
        this.confirmKey = in.readString();
        // The type was written with writeValue, so it is read back with readValue and cast to the
        // enum.
        this.type = (FieldType) in.readValue(FieldType.class.getClassLoader());
        this.value = in.readByte() != 0;
    }

    @Override
    public void setConfirmHintText(String confirmHintText) {
        this.confirmHintText = confirmHintText;
    }

    @Override
    public void setMinLength(int min_length) {
        this.minLength = min_length;
    }

}
