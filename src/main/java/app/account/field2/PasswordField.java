/*
 * Edits a password and its confirmation as two nested input layouts inside the FormField layout,
 * packing both strings into one PasswordPair value. bind() sets both hints, fills both boxes from
 * a stored pair and listens for focus loss on each box; leaving either box stores a fresh pair and
 * validates it. Errors go to the password layout only, so the outer layout and the confirmation
 * layout never show one.
 */
package app.account.field2;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import app.config.SemanticStrings;
import app.screen.createaccount.PasswordPair;

public class PasswordField extends FormField<PasswordPair>
    implements TextWatcher {

    //region Properties

    private EditText passwordEdit;

    /**
     * None of these four views may have an initializer, because the FormField constructor fills
     * them through findViews() before subclass initializers run; adding "= null" would erase them.
     */
    private EditText confirmEdit;

    private TextInputLayout passwordLayout;

    private TextInputLayout confirmLayout;

    //endregion

    //region Validation

    @Override
    public void setError(CharSequence error) {
        // Called by validate() with the validator's message; the outer layout's own error is not
        // set, and before findViews() has run the message is dropped.
        if (null != passwordLayout) passwordLayout.setError(error);
    }

    @Override
    public void setErrorEnabled(boolean enabled) {
        super.setErrorEnabled(enabled);
        if (passwordLayout != null) {
            // validate() calls this with false on success, so the password layout's error is
            // cleared along with the outer one.
            passwordLayout.setErrorEnabled(false);
        }
    }

    //endregion

    //region Constructor

    public PasswordField(Context context) {
        super(context);
    }

    //endregion

    //region TextWatcher

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (field != null) {
            field.setValue(getValue());
        }
    }

    //endregion

    //region Value

    @Override
    public PasswordPair getValue() {
        PasswordPair passwordPair = null;
        // Stays null until findViews() has found both boxes, in which case validate() stores null
        // in the field.
        if (null != passwordEdit && null != confirmEdit) {
            passwordPair = new PasswordPair(passwordEdit.getText().toString(), confirmEdit.getText().toString());
        }

        return passwordPair;
    }

    //endregion

    //region FormField

    @Override
    protected int getLayoutId() {
        return LayoutIds.create_account_field_password;
    }

    @Override
    protected app.account.field.FormField.FieldType getType() {
        return app.account.field.FormField.FieldType.password;
    }

    @Override
    protected void findViews() {
        passwordEdit = findViewById(ViewIds.et_password);
        passwordLayout = findViewById(ViewIds.til_password);
        confirmEdit = findViewById(ViewIds.et_confirm_password);
        confirmLayout = findViewById(ViewIds.til_confirm_password);
    }

    @Override
    public void bindValue() {
        if (null != passwordEdit && null != confirmEdit &&
            null != passwordLayout && null != confirmLayout && null != field) {
            String confirmHint = field.getConfirmHintText();
            // TextUtils.isEmpty covers both null and "", so either falls back to the shared
            // confirm-password hint.
            if (TextUtils.isEmpty(confirmHint)) {
                confirmHint = SemanticStrings.getCreateAccountConfirmPasswordHint();
            }

            passwordLayout.setHint(field.getHintText());
            confirmLayout.setHint(confirmHint);

            PasswordPair fieldValue = field.getValue();
            if (null != fieldValue) {
                passwordEdit.setText(fieldValue.getPassword());
                confirmEdit.setText(fieldValue.getConfirmation());
            }

            passwordEdit.setOnFocusChangeListener(this);
            confirmEdit.setOnFocusChangeListener(this);

            // Both counters follow one rule: shown for any minimum length above 0.
            passwordLayout.setCounterEnabled(field.getMinLength() > 0);
            confirmLayout.setCounterEnabled(field.getMinLength() > 0);
        }
    }

    //endregion

    //region View.OnFocusChangeListener

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        if (!hasFocus && null != field && null != passwordEdit && null != confirmEdit) {
            PasswordPair fieldValue = new PasswordPair(
                passwordEdit.getText().toString(),
                confirmEdit.getText().toString());

            field.setValue(fieldValue);
            validate();
        }
    }

    //endregion
}
