/*
 * Passing false to BeanSerializer writes every class's property names in snake_case.
 */
package json.mapping;

/**
 * Turns client events and communications into the JSON the event log and uploads use, with
 * snake_case names.
 */
public class EventSerializer extends BeanSerializer {

    public EventSerializer() {
        super(false);
    }

    /**
     * @return the object's JSON, indented by the given number of spaces when above 0; null when it
     * can't be serialized
     */
    public static String serialize(Object object, int indent) {
        try {
            Object json = new EventSerializer().toJsonValue(object);
            // Only a JSONObject result is indented; arrays and plain values come out as
            // String.valueOf gives them, and any exception, including one from toJsonValue, gives
            // null.
            if (indent > 0 && json instanceof org.json.JSONObject) {
                return ((org.json.JSONObject) json).toString(indent);
            }
            return String.valueOf(json);
        } catch (Exception e) {
            return null;
        }
    }
}
