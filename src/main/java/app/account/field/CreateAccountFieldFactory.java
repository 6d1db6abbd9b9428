/*
 * Turns a JSON array of field descriptions into FormField objects. For each entry, buildFields
 * maps the "type" string to a FieldType, asks createField for the matching class, then copies the
 * entry's settings onto it. An entry that throws while being read is logged and skipped, so the
 * result holds the remaining entries in their input order.
 */
package app.account.field;

import com.selbero.azimov.util.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateAccountFieldFactory {

    /**
     *
     * Builds CreateAccountFields from the input json array
     *
     *
     * @param json - The input JSON array
     * @return - A new list of CreateAccountField items. Entries with malformed JSON or an unknown type are skipped.
     */
    public ArrayList<FormField> buildFields(JSONArray json) {
        ArrayList<FormField> fields = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            try {
                JSONObject object = json.getJSONObject(i);
                // Lowercasing matches the lowercase enum constants, so "EMAIL" becomes email and
                // yields a TextField; an unknown name makes valueOf throw
                // IllegalArgumentException, and a missing "type" throws JSONException.
                FormField field = createField(FormField.FieldType.valueOf(
                        object.getString("type").toLowerCase()));
                if (field != null) {
                    // key and hint_text are mandatory because getString throws when they are
                    // absent; the remaining settings fall back to false, an empty string or 0.
                    field.setKey(object.getString("key"));
                    field.setHintText(object.getString("hint_text"));
                    field.setRequired(object.optBoolean("required"));
                    field.setConfirmHintText(object.optString("confirm_hint_text"));
                    field.setEmptyErrorText(object.optString("empty_error_text"));
                    field.setMinLength(object.optInt("min_length", 0));
                    field.setConfirmKey(object.optString("confirm_key"));

                    fields.add(field);
                } else {
                    LogUtils.logVerbose("CreateAccountFieldFactory", "InvalidField:" + object);
                }
            } catch (JSONException ex) {
                LogUtils.logWarning("CreateAccountFieldFactory", "buildCreateAccountFields: Json", ex);
            } catch (IllegalArgumentException ex) {
                LogUtils.logWarning("CreateAccountFieldFactory", "buildCreateAccountFields: Invalid type", ex);
            }
        }
        return fields;
    }

    public FormField createField(FormField.FieldType fieldType) {
        FormField field = null;
        // text and email share TextField; the type stored in the field is what later tells them
        // apart through getType.
        switch (fieldType) {
            case bool:
                field = new BooleanField(fieldType);
                break;

            case number:
                field = new IntegerField(fieldType);
                break;


            case text:
            case email:

                field = new TextField(fieldType);
                break;

            case password:
                field = new PasswordField(fieldType);
                break;

        }

        return field;
    }
}
