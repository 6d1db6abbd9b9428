/*
 * Checks a plain text field for required presence and minimum length. A failure stores the field's
 * empty-error text or a short-text message for getErrorMessage.
 */
package app.form.validation;

import android.text.TextUtils;

import app.account.field.FormField;
import app.account.field.FormField.FieldType;
import app.config.SemanticStrings;

public class TextValidator implements Validator<String> {
    private String errorMessage;
    private final FieldType type;

    public TextValidator(FieldType type) {
        this.type = type;
    }

    @Override
    public boolean validate(FormField<String> field) {
        errorMessage = null;
        if (field != null) {
            String value = field.getValue();
            // For a required field, TextUtils.isEmpty treats both null and "" as missing.
            boolean valid = !field.isRequired() || !TextUtils.isEmpty(value);
            if (!valid) {
                errorMessage = field.getEmptyErrorText();
            }
            else{
                // An optional empty value passes. Otherwise, with a minimum of 3, "ab" fails with
                // getTextShortMessage(3) and "abc" passes.
                valid = (!field.isRequired()&& TextUtils.isEmpty(value)) || value==null || value.length()>=field.getMinLength();
                if(!valid){
                    errorMessage = SemanticStrings.getTextShortMessage(field.getMinLength());
                }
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
