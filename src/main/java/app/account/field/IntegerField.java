/*
 * Holds one numeric form field: settings filled in through setters plus a nullable Integer value,
 * carried across Android Parcels. writeToParcel and the Parcel constructor must handle the same
 * fields in the same order, with the value last, so a new field needs the same position on both
 * sides. A round trip changes unset data: a null confirm key returns as an empty string and a null
 * value returns as 0.
 */
package app.account.field;

import android.os.Parcel;
import android.os.Parcelable;

public class IntegerField implements FormField<Integer> {
    protected boolean required;
    private FieldType type;
    private String key;
    private String hintText;
    private String emptyErrorText;
    private int minLength;
    private String confirmKey;
    private String confirmHintText;
    /**
     * Null until setValue is called; an unparcelled copy holds 0 instead.
     */
    private Integer value;

    public IntegerField(FieldType type) {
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
        // Null is replaced by an empty string, so the read side never gets a null confirm key.
        dest.writeString(this.confirmKey != null? this.confirmKey : "");
        dest.writeValue(this.type);
        // Unboxing null would throw, so null is written as 0; the reader cannot tell it from a
        // real 0.
        dest.writeInt(this.value != null? this.value : 0);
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
    public void setValue(Integer value) {
        this.value = value;
    }

    @Override
    public Integer getValue() {
        return this.value;
    }

    /**
     * Android rebuilds instances from a Parcel through this CREATOR, which calls the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<IntegerField> CREATOR = new Parcelable.Creator<IntegerField>() {
        @Override
        public IntegerField createFromParcel(Parcel in) {
            return new IntegerField(in);
        }

        @Override
        public IntegerField[] newArray(int size) {
            return new IntegerField[size];
        }
    };

    protected IntegerField(Parcel in) {
        this.required = in.readByte() != 0;
        this.hintText = in.readString();
        this.emptyErrorText = in.readString();
        this.confirmHintText = in.readString();
        this.minLength = in.readInt();
        this.key = in.readString();
        this.confirmKey = in.readString();
        // Matches the writeValue call, hence readValue with a cast to the enum.
        this.type = (FieldType) in.readValue(FieldType.class.getClassLoader());
        // The read int is autoboxed, so value is never null after reading.
        this.value = in.readInt();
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
