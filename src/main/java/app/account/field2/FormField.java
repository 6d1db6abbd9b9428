package app.account.field2;

import android.content.Context;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputLayout;
import app.account.field.InvalidFieldTypeException;
import app.form.validation.Validator;

/**
 * Base view for one account form field, pairing a typed domain field with a validator of the same
 * type T.
 */
public abstract class FormField<T>
    extends TextInputLayout
    implements View.OnFocusChangeListener {

    //region Properties

    /**
     * Concrete domain-specific representation of the field.
     */
    protected app.account.field.FormField<T> field;

    /**
     * Validator for concrete data type.
     * <p>
     * The data type of this validator must match the {T} parameter!
     */
    private Validator<T> validator;

    //endregion

    //region Abstract Methods

    /**
     * Layout id of implementation.
     *
     * @return layout id.
     */
    protected abstract int getLayoutId();

    /**
     * Get field type.
     *
     * @return field type.
     */
    protected abstract app.account.field.FormField.FieldType getType();

    /**
     * Retrieve views using {@code findViewById}.
     * <p>
     * <p>
     * NOTE: This is called from the <strong>View Constructor</strong>,
     * so all variables are un-initialized.
     */
    protected abstract void findViews();

    /**
     * Set the value of the field to the UI.
     * <p>
     * This is used on initial bind of the FormField.
     */
    protected abstract void bindValue();

    //endregion

    //region Un-used Parcelable Code

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Only this view's own state is saved and restored, so child inputs do not restore their
        // text over the bound field value.
        super.dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        super.dispatchThawSelfOnly(container);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The superclass still runs its save logic, but no state is returned, so nothing survives
        // a restore.
        super.onSaveInstanceState();
        return null;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(null);
    }

    //endregion

    //region Validation

    public boolean validate() {
        // The current UI value is copied into the domain field before validating, so the validator
        // sees what is on screen.
        T value = getValue();
        if (field != null) field.setValue(value);
        // An unbound field is always invalid; validator must be set whenever field is, or this
        // throws.
        boolean valid = field != null && validator.validate(field);
        if (!valid) setError(validator.getErrorMessage());
        else setErrorEnabled(false);

        return valid;
    }

    //endregion

    //region Constructor

    public FormField(Context context) {
        super(context);
        init();
    }

    /**
     * Runs from the constructor, before subclass fields are initialized, so subclass findViews
     * must only assign views.
     */
    private void init() {
        setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT));


        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        findViews();

        // field is always null at construction time, so binding normally happens later through
        // bind.
        if (null != field) bindValue();
    }

    //endregion

    //region Bind Value

    public void bind(app.account.field.FormField<T> field, Validator<T> validator) {
        // Field and validator are assigned before the type checks, so a mismatch still leaves them
        // set when the exception is thrown.
        this.field = field;
        this.validator = validator;

        if (!getType().equals(field.getType())) {
            throw new InvalidFieldTypeException(getType(), field.getType());
        }

        if (!getType().equals(validator.getType())) {
            throw new InvalidFieldTypeException(getType(), validator.getType());
        }

        bindValue();
    }

    //endregion

    //region Accessors

    public app.account.field.FormField<T> getField() {
        return field;
    }

    public abstract T getValue();

    //endregion
}
