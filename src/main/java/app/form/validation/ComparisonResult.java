/*
 * Marker type with no members; FieldComparison implements it.
 */
package app.form.validation;

public interface ComparisonResult {
}
