/*
 * Holds two per-class caches that subclasses can reach because they are protected. In
 * namingStrategies, a strategy under Void.class stands for every class. typeCache keeps each
 * class's sorted public method list after the first lookup. Both are concurrent maps, so
 * serializers can share them across threads.
 */
package json.mapping;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the JSON mappers share: the naming strategy per class (the one under Void.class applies to
 * every class) and each class's public methods, read once per class.
 */
public abstract class SerializerBase {

   protected final Map<Class<?>, NamingStrategy> namingStrategies = new ConcurrentHashMap<>();

   protected final Map<Class<?>, List<Method>> typeCache = new ConcurrentHashMap<>();

   /**
    * @param camelCase true keeps the property names; false writes every class's names in snake_case
    */
   protected SerializerBase(boolean camelCase) {
      if (!camelCase) {
         namingStrategies.put(Void.class, new SnakeCaseStrategy());
      }
   }

   /**
    * @throws SerializationException for null, which has no properties to read
    */
   protected void validate(Object obj) throws SerializationException {
      if (obj == null) {
         throw new SerializationException("Can't serialize null");
      }
   }

   /**
    * The public methods sorted by name, so that properties come out in the same order every time.
    */
   protected List<Method> getMethods(Class<?> cls) {
      // Without a lock, two threads may both build the list; both results hold the same methods in
      // the same order.
      List<Method> methods = typeCache.get(cls);
      if (methods == null) {
         // The copy into an ArrayList gives a list that can be sorted; getMethods also returns
         // inherited public methods such as getClass.
         methods = new ArrayList<>(Arrays.asList(cls.getMethods()));
         methods.sort(Comparator.comparing(Method::getName));
         typeCache.put(cls, methods);
      }
      return methods;
   }

   /**
    * No class leaves names out, so every property is written.
    */
   protected boolean isExcluded(Class<?> cls, String jsonName) {
      return false;
   }
}
