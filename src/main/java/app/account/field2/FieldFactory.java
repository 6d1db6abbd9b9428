/*
 * Creates a form widget for a given field type.
 */
package app.account.field2;

public interface FieldFactory {
    FormField create(app.account.field.FormField.FieldType type);
}
