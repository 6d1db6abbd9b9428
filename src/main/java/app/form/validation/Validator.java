/*
 * Contract for a type-specific field check that gives a pass/fail result and a message for the
 * latest failure.
 */
package app.form.validation;

import app.account.field.FormField;

public interface Validator<T> {

    boolean validate(FormField<T> field);

    FormField.FieldType getType();

    String getErrorMessage();
}
