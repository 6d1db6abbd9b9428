package app.form.validation;

import android.text.TextUtils;

import app.account.field.FormField;
import app.account.field.FormField.FieldType;
import app.config.SemanticStrings;
import app.screen.createaccount.PasswordPair;

/**
 * Checks a password and its confirmation in order: password present, long enough, confirmation
 * present, then both equal.
 */
public class PasswordValidator implements Validator<PasswordPair> {
    private String errorMessage;
    private final FieldType type;

    public PasswordValidator(FieldType type) {
        this.type = type;
    }

    @Override
    public boolean validate(FormField<PasswordPair> field) {
        errorMessage = null;
        if(field!=null) {
            PasswordPair pair = field.getValue();
            // A missing pair or empty password fails the required check, reusing the field's
            // empty-error text.
            boolean valid = !field.isRequired() || (pair != null && !TextUtils.isEmpty(pair.getPassword()));
            if (!valid) {
                errorMessage = field.getEmptyErrorText();
                return false;
            }
            // Only reached with a non-null pair and password when required, so this dereference is
            // guarded.
            valid = !field.isRequired() || pair.getPassword().length() >= field.getMinLength();
            if (!valid) {
                errorMessage = SemanticStrings.getPasswordShortMessage(field.getMinLength());
                return false;
            }
            // An empty confirmation also reports the empty-error text, not a mismatch message.
            valid = !field.isRequired() || !TextUtils.isEmpty(pair.getConfirmation());
            if (!valid) {
                errorMessage = field.getEmptyErrorText();
                return false;
            }
            // Every check is skipped for an optional field, so an optional pair always passes.
            valid = !field.isRequired() || pair.getPassword().equals(pair.getConfirmation());
            if (!valid) {
                errorMessage = SemanticStrings.getCreateAccountPasswordsMismatchMessage();
                return false;
            }
        }
        return true;
    }

    @Override
    public FieldType getType() {
        return type;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }
}
