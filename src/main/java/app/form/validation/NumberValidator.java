/*
 * Checks an integer field: a required field needs a value, and a present value must have at least
 * the field's minimum length in decimal digits. A failure stores a message for getErrorMessage.
 */
package app.form.validation;

import app.account.field.FormField;
import app.account.field.FormField.FieldType;
import app.config.SemanticStrings;

public class NumberValidator implements Validator<Integer> {
    private String errorMessage;
    private final FieldType type;

    public NumberValidator(FieldType type) {
        this.type = type;
    }

    @Override
    public boolean validate(FormField<Integer> field) {
        errorMessage = null;
        if(field!=null){
            Integer value = field.getValue();
            // Only presence is checked here; a zero value counts as present.
            boolean valid = !field.isRequired() || value!=null;
            if (!valid) {
                errorMessage = field.getEmptyErrorText();
                return false;
            }
            // Length is counted on the decimal string, sign included. With a minimum of 4, 123
            // ("123") fails while -123 ("-123") passes. An optional null skips the check.
            valid = (!field.isRequired() && value == null) || (value != null ? value.toString() : "").length() >= field.getMinLength();
            if (!valid) {
                errorMessage = SemanticStrings.getNumberShortMessage(field.getMinLength());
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
