/*
 * Edits a plain string in one text box inside the FormField input layout. Unlike the other text
 * widgets here, bind() also registers it as a text watcher, so every edit copies the raw text into
 * the field at once; losing focus copies it again and runs validate().
 */
package app.account.field2;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
public class TextField
    extends FormField<String>
    implements TextWatcher {


    /**
     * Must stay without an initializer: findViews() assigns it from the FormField constructor, and
     * an initializer would run afterwards and reset it.
     */
    private EditText editText;

    public TextField(Context context) {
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
            field.setValue(editText.getText().toString());
        }
    }

    //endregion

    //region Value

    @Override
    public String getValue() {
        // Returned untrimmed, so leading and trailing spaces reach the validator as typed.
        return null == editText ? null : editText.getText().toString();
    }

    //endregion

    //region FormField

    @Override
    protected int getLayoutId() {
        return LayoutIds.create_account_field_text;
    }

    @Override
    protected app.account.field.FormField.FieldType getType() {
        return app.account.field.FormField.FieldType.text;
    }

    @Override
    protected void findViews() {
        editText = findViewById(ViewIds.et_text);
    }

    @Override
    public void bindValue() {
        if (null != editText && null != field) {
            setHint(field.getHintText());
            setCounterEnabled(field.getMinLength() > 0);
            editText.setText(field.getValue());

            editText.setOnFocusChangeListener(this);
            // Added after setText above, so filling in the stored value does not echo back through
            // afterTextChanged.
            editText.addTextChangedListener(this);
        }
    }

    //endregion

    //region View.OnFocusChangeListener

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus && null != field && null != editText) {
            field.setValue(editText.getText().toString());
            validate();
        }
    }

    //endregion
}
