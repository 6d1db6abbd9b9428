/*
 * Compares two form fields, as used for a value and its confirmation. validate passes when both
 * fields have the same type and equal values, and on failure it builds a mismatch message from
 * both hint texts.
 */
package app.form.validation;

import app.account.field.FormField;
import app.config.SemanticStrings;

public class FieldComparison implements ComparisonResult{

        private final FormField left;
        private final FormField right;
        private String message;

    public FieldComparison(FormField left, FormField right) {
        this.left = left;
        this.right = right;
    }

    public String getMessage() {
        return message;
    }

    public boolean validate() {
        // left must not be null, since its type is read first. A null right fails at once. Two
        // null values count as equal, and otherwise left's value decides equals.
        boolean valid = right != null && left.getType()==right.getType() &&
                ((right.getValue()==null&&left.getValue()==null)||(left.getValue()!=null&&left.getValue().equals(right.getValue())));
        if (!valid) {
            message = SemanticStrings.getConfirmFieldsMismatchMessage(left.getHintText(),
                    right==null?"":right.getHintText());
        }
        return valid;
    }

}
