/*
 * Edits an email value in one text box inside the FormField input layout. bind() shows the field's
 * hint, turns on the character counter only when a minimum length is set, and fills in the stored
 * text; losing focus copies the text back and validates.
 */
package app.account.field2;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
public class EmailField
    extends FormField<String>
    implements TextWatcher {


    private EditText editText;

    public EmailField(Context context) {
        super(context);
    }

    //region Text Watcher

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
        return null == editText ? null : editText.getText().toString().trim();
    }

    //endregion

    //region FormField

    @Override
    protected int getLayoutId() {
        return LayoutIds.create_account_field_email;
    }

    @Override
    protected app.account.field.FormField.FieldType getType() {
        return app.account.field.FormField.FieldType.email;
    }

    @Override
    protected void findViews() {
        editText = findViewById(ViewIds.et_email);
    }

    @Override
    public void bindValue() {
        if (null != editText && null != field) {
            setHint(field.getHintText());

            // For example a minimum length of 6 shows the counter, while 0 hides it.
            setCounterEnabled(field.getMinLength() > 0);
            editText.setText(field.getValue());

            editText.setOnFocusChangeListener(this);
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
