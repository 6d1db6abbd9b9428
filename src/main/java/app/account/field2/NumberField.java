/*
 * Edits an integer value as text in the FormField input layout. The text is parsed with
 * Integer.valueOf whenever a value is needed, and unparsable text shows a fixed invalid-number
 * message and yields null. bind() writes a stored number as decimal text and leaves the box as it
 * is when none is stored.
 */
package app.account.field2;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import app.config.SemanticStrings;

import java.util.Locale;

public class NumberField
    extends FormField<Integer>
    implements TextWatcher {


    private EditText editText;

    public NumberField(Context context) {
        super(context);
    }

    //region TextWatcher

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (null != editText && null != field) {
            field.setValue(getValue());
        }
    }

    //endregion

    //region Value

    @Override
    public Integer getValue() {
        if (null != editText) {
            try {
                // Empty text, letters or a value beyond the int range such as "3000000000" all
                // throw and land in the catch.
                return Integer.valueOf(editText.getText().toString());
            } catch (NumberFormatException e) {
                setError(SemanticStrings.getCreateAccountNumberInvalidMessage());
            }
        }

        return null;
    }

    //endregion

    //region FormField

    @Override
    protected int getLayoutId() {
        return LayoutIds.create_account_field_number;
    }

    @Override
    protected app.account.field.FormField.FieldType getType() {
        return app.account.field.FormField.FieldType.number;
    }

    @Override
    protected void findViews() {
        // Looks up the same view id as TextField, so the number layout must define et_text.
        editText = findViewById(ViewIds.et_text);
    }

    @Override
    public void bindValue() {
        if (null != editText && null != field) {
            setHint(field.getHintText());
            setCounterEnabled(field.getMinLength() > 0);

            Integer fieldValue = field.getValue();
            if (null != fieldValue) {
                editText.setText(String.format(Locale.getDefault(), "%d", fieldValue));
            }

            editText.setOnFocusChangeListener(this);
        }
    }

    //endregion

    //region View.OnFocusChangeListener

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        if (!hasFocus && null != field && null != editText) {
            try {
                Integer fieldValue = Integer.valueOf(editText.getText().toString());
                field.setValue(fieldValue);
            } catch (NumberFormatException e) {
                // The field keeps its previous value here, but validate() then parses again,
                // stores null and replaces this message with the validator's own error or clears
                // it.
                setError(SemanticStrings.getCreateAccountNumberInvalidMessage());
            }
            validate();
        }
    }

    //endregion
}
