/*
 * Tests EmailValidator against TextFields that have a minimum length of 5 and their own
 * empty-value error text. The factory must return an EmailValidator for the email field type. One
 * validator instance is reused across several calls, so getErrorMessage reflects only the most
 * recent validate call.
 */
package app.form.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.account.field.FormField.FieldType;
import app.account.field.TextField;

@RunWith(RobolectricTestRunner.class)
public class EmailValidatorTest {

    private static TextField field(boolean required, String value) {
        TextField field = new TextField(FieldType.email);
        field.setRequired(required);
        field.setMinLength(5);
        field.setEmptyErrorText("Enter your e-mail");
        field.setValue(value);
        return field;
    }

    @Test
    public void requiredEmptyValueReportsTheFieldsOwnText() {
        EmailValidator validator = (EmailValidator) new DefaultValidatorFactory().createValidator(FieldType.email);
        assertFalse(validator.validate(field(true, "")));
        assertEquals("Enter your e-mail", validator.getErrorMessage());
    }

    @Test
    public void formatIsCheckedAfterLengthAndAnEmptyOptionalValuePasses() {
        EmailValidator validator = new EmailValidator(FieldType.email);
        // This 14-character value passes the minimum length, so its rejection shows the address
        // format is checked as well.
        assertFalse(validator.validate(field(true, "not-an-address")));
        assertTrue(validator.validate(field(true, "ann@example.com")));
        assertNull(validator.getErrorMessage());
        assertTrue(validator.validate(field(false, "")));
    }
}
