/*
 * Checks a boolean form field. A required field passes only when its value is exactly true, and an
 * optional field always passes. After a failure, the field's empty-error text is stored for
 * getErrorMessage.
 */
package app.form.validation;

import app.account.field.FormField;
import app.account.field.FormField.FieldType;

public class BooleanValidator implements Validator<Boolean> {
    private String errorMessage;
    private final FieldType type;

    public BooleanValidator(FieldType type) {
        this.type = type;
    }

    @Override
    public boolean validate(FormField<Boolean> field) {
        // Cleared on every call, so a message from an earlier failure does not outlive a later
        // pass or a null field.
        errorMessage = null;
        if(field!=null) {
            Boolean b = field.getValue();
            // A required field fails on both null and false, so it acts like a must-be-ticked box.
            // An optional field with false still passes.
            boolean valid = !field.isRequired() || b!=null && b;
            if (!valid) {
                errorMessage = field.getEmptyErrorText();
            }
            return valid;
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
