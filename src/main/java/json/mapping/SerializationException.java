/*
 * Checked exception of the JSON mappers, built from a message or by wrapping a cause;
 * SerializerBase.validate throws it for null.
 */
package json.mapping;

/**
 * A value that the JSON mappers can't turn into JSON.
 */
public class SerializationException extends Exception {

   public SerializationException(String message) {
      super(message);
   }

   public SerializationException(Throwable cause) {
      super(cause);
   }
}
