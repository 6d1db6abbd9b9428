/*
 * Naming strategy that ignores the class argument and converts by character rules alone.
 */
package json.mapping;

public class SnakeCaseStrategy extends NamingStrategy {
   public SnakeCaseStrategy() {
   }

   public static String camelToSnake(String input) {
      if (input != null) {
         StringBuilder result = new StringBuilder();
         char[] chars = input.toCharArray();
         int count = chars.length;

         for(int i = 0; i < count; ++i) {
            char c = chars[i];
            // Each uppercase letter becomes an underscore plus its lowercase form, so "userId"
            // gives "user_id", "Name" gives "_name" and "URL" gives "_u_r_l"; null is returned as
            // null.
            if (Character.isUpperCase(c)) {
               result.append('_');
               result.append(Character.toLowerCase(c));
            } else {
               result.append(c);
            }
         }

         input = result.toString();
      }

      return input;
   }

   @Override
   public String toSnakeCase(Class<?> cls, String input) {
      return camelToSnake(input);
   }

   public static String snakeToCamel(String input) {
      if (input != null) {
         StringBuilder result = new StringBuilder();
         boolean foundUnderscore = false;
         char[] chars = input.toCharArray();
         int count = chars.length;

         for(int i = 0; i < count; ++i) {
            char c = chars[i];
            // Underscores are dropped and the next character is uppercased, so "user_id" gives
            // "userId", "a__b" gives "aB" and a trailing underscore vanishes.
            if (c == '_') {
               foundUnderscore = true;
            } else if (foundUnderscore) {
               result.append(Character.toUpperCase(c));
               foundUnderscore = false;
            } else {
               result.append(c);
            }
         }

         input = result.toString();
      }

      return input;
   }

   @Override
   public String toCamelCase(Class<?> cls, String input) {
      return snakeToCamel(input);
   }
}
