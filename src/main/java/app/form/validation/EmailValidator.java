/*
 * Checks a string field in three ordered steps: required presence, minimum length, then email
 * format. Each step stops at its first failure and records a message for getErrorMessage.
 */
package app.form.validation;

import android.text.TextUtils;
import android.util.Patterns;

import app.account.field.FormField;
import app.account.field.FormField.FieldType;
import app.config.SemanticStrings;

public class EmailValidator implements Validator<String> {
    private String errorMessage;
    private final FieldType type;

    public EmailValidator(FieldType type) {
        this.type = type;
    }

    @Override
    public boolean validate(FormField<String> field) {
        errorMessage = null;
        if (field != null) {
            String value = field.getValue();
            boolean valid = !field.isRequired() || !TextUtils.isEmpty(value);
            if (!valid) {
                errorMessage = field.getEmptyErrorText();
                return false;
            }
            // An optional empty value skips the length check. Otherwise the text must reach the
            // field's minimum; for example, with a minimum of 5, "a@b" (3 chars) fails here with
            // the short-email message.
            valid = (!field.isRequired() && TextUtils.isEmpty(value)) || value == null || value.length() >= field.getMinLength();
            if (!valid) {
                errorMessage = SemanticStrings.getEmailShortMessage(field.getMinLength());
                return false;
            }
            // Empty text gets here only on an optional field and passes. Any other text must fully
            // match Android's Patterns.EMAIL_ADDRESS.
            valid = TextUtils.isEmpty(value) || Patterns.EMAIL_ADDRESS.matcher(value).matches();
            if (!valid) {
                errorMessage = SemanticStrings.getCreateAccountEmailInvalidMessage();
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
