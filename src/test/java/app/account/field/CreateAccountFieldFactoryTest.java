/*
 * Checks that the factory turns a JSON array of field descriptions into typed form fields, one per
 * usable entry, in array order. The type string picks the field class, and key, hint_text,
 * required and min_length fill in its properties. Entries that cannot be built are dropped instead
 * of failing the whole list.
 */
package app.account.field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreateAccountFieldFactoryTest {
    private final CreateAccountFieldFactory factory = new CreateAccountFieldFactory();

    @Test
    public void buildsTypedFieldsFromServerJson() throws Exception {
        List<FormField> fields = factory.buildFields(new JSONArray(
                "[{\"type\":\"PASSWORD\",\"key\":\"pw\",\"hint_text\":\"Password\",\"required\":true,"
                        + "\"min_length\":6,\"confirm_key\":\"pw2\",\"confirm_hint_text\":\"Again\"},"
                        + "{\"type\":\"email\",\"key\":\"mail\",\"hint_text\":\"E-mail\"}]"));
        assertEquals(2, fields.size());
        FormField password = fields.get(0);
        // The type is given in upper case as "PASSWORD" and still yields a PasswordField; the
        // confirm_key and confirm_hint_text values are not asserted here.
        assertTrue(password instanceof PasswordField);
        assertEquals("pw", password.getKey());
        assertTrue(password.isRequired());
        assertEquals(6, password.getMinLength());
        assertTrue(fields.get(1) instanceof TextField);
        assertEquals(FormField.FieldType.email, fields.get(1).getType());
        // An entry without min_length reads as 0, and one without required is not checked here.
        assertEquals(0, fields.get(1).getMinLength());
    }

    @Test
    public void entriesWithUnknownTypeOrMissingKeyAreSkipped() throws Exception {
        List<FormField> fields = factory.buildFields(new JSONArray(
                "[{\"type\":\"date\",\"key\":\"d\",\"hint_text\":\"Date\"},"
                        + "{\"type\":\"number\",\"hint_text\":\"Age\"},"
                        + "{\"type\":\"bool\",\"key\":\"ok\",\"hint_text\":\"Agree\"}]"));
        // "date" is not a known type and the "number" entry has no key, so only the bool entry
        // survives, as a BooleanField.
        assertEquals(1, fields.size());
        assertEquals("ok", fields.get(0).getKey());
        assertTrue(fields.get(0) instanceof BooleanField);
    }
}
