/*
 * Contract for building the validator that matches a form field type.
 */
package app.form.validation;

import app.account.field.FormField.FieldType;

public interface ValidatorFactory {

    Validator createValidator(FieldType fieldType);

}
