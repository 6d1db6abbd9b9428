/*
 * Checks a field whose value holds a password and its confirmation. The steps run in order:
 * required presence, password length, confirmation present, then an exact match. The first failure
 * stops validation and stores its message for getErrorMessage.
 */
package app.form.validation;

import android.text.TextUtils;

import app.account.field.FormField;
import app.account.field.FormField.FieldType;
import app.config.SemanticStrings;
import app.screen.createaccount.PasswordPair;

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
            // For a required field, the pair must exist and its password must be non-empty. The
            // confirmation is not looked at in this step.
            boolean valid = !field.isRequired() || (pair != null && !TextUtils.isEmpty(pair.getPassword()));
            if (!valid) {
                errorMessage = field.getEmptyErrorText();
                return false;
            }
            // An optional field left empty passes without further checks.
            if (pair == null || TextUtils.isEmpty(pair.getPassword())) {
                return true;
            }
            // Only reached with a non-null pair and non-empty password, so this dereference is
            // guarded.
            valid = pair.getPassword().length() >= field.getMinLength();
            if (!valid) {
                errorMessage = SemanticStrings.getPasswordShortMessage(field.getMinLength());
                return false;
            }
            // A missing confirmation reuses the field's empty-error text rather than a separate
            // message.
            valid = !TextUtils.isEmpty(pair.getConfirmation());
            if (!valid) {
                errorMessage = field.getEmptyErrorText();
                return false;
            }
            // Checks are skipped only for an optional field left empty; an entered password must match.
            valid = pair.getPassword().equals(pair.getConfirmation());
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
