/*
 * Converts Java objects into org.json values by reflection. toJsonValue works by runtime type:
 * strings, numbers and booleans pass through, enums become their names, and object arrays and
 * collections become JSONArrays. Maps become JSONObjects, and any other object is read as a bean
 * through its getters, recursing into each value. Property names go through a per-class naming
 * strategy, then a default registered under Void.class, and otherwise stay as the camel-case
 * property name. Failures of any kind surface as SerializationException.
 */
package json.mapping;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.common.ClassLoaderInit;
import sdk.core.log.LogTag;

public class BeanSerializer extends SerializerBase {

   BeanSerializer() {
      this(false);
   }

   /**
    * Strings and boxed Double, Long, Integer and Boolean values are put directly; every other
    * element, including nested collections, beans and null, goes through toJsonValue.
    */
   private JSONArray collectionToJson(Collection<?> collection) throws SerializationException {
      try {
         JSONArray array = new JSONArray();
         Iterator<?> iterator = collection.iterator();

         while(iterator.hasNext()) {
            Object item = iterator.next();
            if (item instanceof String) {
               array.put(item.toString());
            } else if (item instanceof Double) {
               array.put(((Double)item).doubleValue());
            } else if (item instanceof Long) {
               array.put(((Long)item).longValue());
            } else if (item instanceof Integer) {
               array.put(((Integer)item).intValue());
            } else if (item instanceof Boolean) {
               array.put(((Boolean)item).booleanValue());
            } else {
               array.put(this.toJsonValue(item));
            }
         }

         return array;
      } catch (JSONException e) {
         throw new SerializationException(e);
      }
   }

   public Object toJsonValue(Object value) throws SerializationException {
      // toJsonString, toJsonArray and toJsonObject check for null themselves before calling here.
      if (value == null) {
         return null;
      } else {
         try {
            if (value instanceof String) {
               return value.toString();
            }

            // Any Number, including Float or BigDecimal, and any Boolean skip this block and are
            // returned unchanged below.
            if (!(value instanceof Number) && !(value instanceof Boolean)) {
               if (value instanceof Enum) {
                  return ((Enum)value).name();
               }

               if (value.getClass().isArray()) {
                  // Arrays such as int[] are rejected, because only arrays of objects can be cast
                  // to Object[] below.
                  if (value.getClass().getComponentType().isPrimitive()) {
                     throw new SerializationException("Can't handle arrays of primitives yet");
                  }

                  return this.arrayToJson((Object[])value);
               }

               if (value instanceof Collection) {
                  return this.collectionToJson((Collection)value);
               } else {
                  return value instanceof Map ? this.mapToJson((Map)value) : this.beanToJson(value);
               }
            }
         } catch (Exception e) {
            // Every exception from the branches, including a SerializationException from a nested
            // call, is wrapped once more here.
            throw new SerializationException(e);
         }

         return value;
      }
   }

   /**
    * Each zero-argument method other than getClass whose name is get or is followed by an
    * uppercase letter becomes a property. For getUserId the property is userId, which a snake-case
    * strategy would name user_id.
    */
   public Object beanToJson(Object obj) throws SerializationException {
      validate(obj);

      try {
         JSONObject root = new JSONObject();
         typeCache.get(obj.getClass());
         Class<?> objClass = obj.getClass();

         Iterator methods = getMethods(objClass).iterator();

         while(methods.hasNext()) {
            Method m = (Method)methods.next();
            if (m.getParameterTypes().length == 0 && !m.getName().equals("getClass")) {
               String getterName = m.getName();
               String propertyName = null;
               String methodName = null;
               // Names such as "get", "getter" or "isolate" fail the uppercase check, so those
               // methods are skipped.
               if (getterName.length() > 3 && getterName.startsWith("get") && Character.isUpperCase(getterName.charAt(3))) {
                  methodName = m.getName().substring(3);
               } else if (getterName.length() > 2 && getterName.startsWith("is") && Character.isUpperCase(getterName.charAt(2))) {
                  methodName = m.getName().substring(2);
               }

               String jsonName = null;
               if (methodName != null) {
                  propertyName = Character.toLowerCase(methodName.charAt(0)) + methodName.substring(1);
                  NamingStrategy objNamingStrategy = namingStrategies.get(objClass);
                  if (objNamingStrategy != null) {
                     jsonName = objNamingStrategy.toSnakeCase(objClass, propertyName);
                  }

                  if (jsonName == null) {
                     // fall back to the strategy registered for all classes
                     NamingStrategy defNamingStrategy = namingStrategies.get(Void.class);
                     if (defNamingStrategy != null) {
                        jsonName = defNamingStrategy.toSnakeCase(objClass, propertyName);
                     }
                  }

                  if (jsonName == null) {
                     jsonName = propertyName;
                  }
               }

               // Excluded names are skipped before the getter is ever invoked.
               if (jsonName != null && !this.isExcluded(objClass, jsonName)) {
                  // Lets non-public getters be invoked by reflection.
                  m.setAccessible(true);
                  Object value = this.toJsonValue(m.invoke(obj));
                  // A null getter result reaches JSONObject.put as null, which leaves the key out
                  // of the object.
                  root.put(jsonName, value);
               }
            }
         }

         return root;
      } catch (InvocationTargetException e) {
         throw new SerializationException(e);
      } catch (IllegalAccessException e) {
         throw new SerializationException(e);
      } catch (JSONException e) {
         throw new SerializationException(e);
      }
   }

   /**
    * The cast fails with ClassCastException unless the object serializes to an array, meaning an
    * object array or a collection.
    */
   public JSONArray toJsonArray(Object object) throws SerializationException {
      if (object == null) {
         return null;
      } else {
         return (JSONArray)this.toJsonValue(object);
      }
   }

   /**
    * The cast succeeds only for maps and beans; passing a collection or a string throws
    * ClassCastException.
    */
   public JSONObject toJsonObject(Object object) throws SerializationException {
      if (object == null) {
         return null;
      } else {
         return (JSONObject)this.toJsonValue(object);
      }
   }

   /**
    * A string argument comes back as itself, not quoted, and a number as its toString text; only
    * beans, maps, arrays and collections yield JSON syntax.
    */
   public String toJsonString(Object object) throws SerializationException {
      if (object == null) {
         return null;
      } else {
         return this.toJsonValue(object).toString();
      }
   }

   public BeanSerializer(boolean camelCase) {
      super(camelCase);
      LogTag.getLogWriter(BeanSerializer.class.getName());
      ClassLoaderInit.init(BeanSerializer.class.getName());
   }

   /**
    * Uses the same element handling as collectionToJson, over an Object array in index order.
    */
   private JSONArray arrayToJson(Object[] objs) throws SerializationException {
      try {
         JSONArray array = new JSONArray();
         Object[] items = objs;
         int count = objs.length;

         for(int i = 0; i < count; ++i) {
            Object item = items[i];
            if (item instanceof String) {
               array.put(item.toString());
            } else if (item instanceof Double) {
               array.put(((Double)item).doubleValue());
            } else if (item instanceof Long) {
               array.put(((Long)item).longValue());
            } else if (item instanceof Integer) {
               array.put(((Integer)item).intValue());
            } else if (item instanceof Boolean) {
               array.put(((Boolean)item).booleanValue());
            } else {
               array.put(this.toJsonValue(item));
            }
         }

         return array;
      } catch (JSONException e) {
         throw new SerializationException(e);
      }
   }

   /**
    * Keys are stored as their toString text, so the integer key 1 becomes "1", and values follow
    * the same typing as array elements. A null key throws, which toJsonValue turns into a
    * SerializationException.
    */
   private JSONObject mapToJson(Map<?, ?> map) throws SerializationException {
      try {
         JSONObject result = new JSONObject();
         Set<?> entrySet = map.entrySet();

         Iterator<?> iterator = entrySet.iterator();

         while(iterator.hasNext()) {
            Entry<?, ?> entry = (Entry<?, ?>)iterator.next();
            String key = entry.getKey().toString();
            if (entry.getValue() instanceof String) {
               result.put(key, entry.getValue().toString());
            } else if (entry.getValue() instanceof Double) {
               result.put(key, ((Double)entry.getValue()).doubleValue());
            } else if (entry.getValue() instanceof Long) {
               result.put(key, ((Long)entry.getValue()).longValue());
            } else if (entry.getValue() instanceof Integer) {
               result.put(key, ((Integer)entry.getValue()).intValue());
            } else if (entry.getValue() instanceof Boolean) {
               result.put(key, ((Boolean)entry.getValue()).booleanValue());
            } else {
               result.put(key, this.toJsonValue(entry.getValue()));
            }
         }

         return result;
      } catch (JSONException e) {
         throw new SerializationException(e);
      }
   }

}
