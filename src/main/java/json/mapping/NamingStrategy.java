/*
 * Converts property names between camel case and snake case for a given class.
 */
package json.mapping;

public abstract class NamingStrategy {
   public NamingStrategy(Class<?>... filterClasses) {
   }

   public abstract String toSnakeCase(Class<?> cls, String name);

   public abstract String toCamelCase(Class<?> cls, String name);
}
