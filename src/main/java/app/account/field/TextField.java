/*
 * Holds one text or email form field: settings filled in through setters plus a nullable String
 * value, carried across Android Parcels. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order, with the value last, so a new field needs the same position on
 * both sides. A null confirm key or a null value returns from a round trip as an empty string.
 */
package app.account.field;

import android.os.Parcel;
import android.os.Parcelable;

public class TextField implements FormField<String> {
    protected boolean required;
    private FieldType type;
    private String key;
    private String hintText;
    private String emptyErrorText;
    private int minLength;
    private String confirmKey;
    private String confirmHintText;
    /**
     * Null until setValue is called, and getValue then returns null, while an unparcelled copy
     * holds an empty string.
     */
    private String value;

    public TextField(FieldType type) {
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
        // Null becomes an empty string, so readers of an unparcelled copy never see a null confirm
        // key.
        dest.writeString(this.confirmKey != null ? this.confirmKey : "");
        dest.writeValue(this.type);
        // The same substitution applies to the value, so an unset value and an empty one look
        // alike after reading.
        dest.writeString(this.value != null ? this.value : "");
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
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return this.value;
    }

    /**
     * Android rebuilds instances from a Parcel through this CREATOR, which calls the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<TextField> CREATOR = new Parcelable.Creator<TextField>() {
        @Override
        public TextField createFromParcel(Parcel in) {
            return new TextField(in);
        }

        @Override
        public TextField[] newArray(int size) {
            return new TextField[size];
        }
    };

    protected TextField(Parcel in) {
        // Reads must follow the write sequence exactly, because a Parcel holds no field names and
        // a read out of order takes another field's bytes.
        this.required = in.readByte() != 0;
        this.hintText = in.readString();
        this.emptyErrorText = in.readString();
        this.confirmHintText = in.readString();
        this.minLength = in.readInt();
        this.key = in.readString();
        this.confirmKey = in.readString();
        // Paired with writeValue, so readValue is used and the result is cast to the enum.
        this.type = (FieldType) in.readValue(FieldType.class.getClassLoader());
        this.value = in.readString();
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
