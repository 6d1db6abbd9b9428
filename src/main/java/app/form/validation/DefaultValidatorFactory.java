/*
 * Creates a new validator for a field type, matching text, number, bool, password and email to
 * their validators.
 */
package app.form.validation;

import app.account.field.FormField.FieldType;

public class DefaultValidatorFactory implements ValidatorFactory {
    @Override
    public Validator<?> createValidator(FieldType fieldType) {
        // The raw type lets each branch assign a validator with a different value type. A field
        // type with no case leaves this null, and null is returned; a null fieldType makes the
        // switch throw.
        Validator result = null;
        switch (fieldType) {
            case text:
                result = new TextValidator(fieldType);
                break;
            case number:
                result = new NumberValidator(fieldType);
                break;
            case bool:
                result = new BooleanValidator(fieldType);
                break;
            case password:
                result = new PasswordValidator(fieldType);
                break;
            case email:
                result = new EmailValidator(fieldType);
                break;
        }
        return result;
    }
}
