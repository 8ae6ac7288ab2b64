package com.valmevia.shopathome.helpers.helpers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.lang.reflect.Array;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Null defaults, default instances and the JSON mapping shared by the models, the service calls
 * and the disk caches. JSON keys are the models' field names, as Gson maps them by default. Dates
 * are written in ISO 8601 with their offset ("2018-05-01T14:30:00-0500") and read from that or
 * any other ISO 8601 form.
 */
public final class ObjectHelper {
    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();

    private ObjectHelper() {
    }

    /**
     * @param value        the value to check
     * @param defaultValue returned when value is null
     * @return value, or defaultValue when value is null
     */
    public static <T> T ensureObjectValue(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }

    /**
     * Like {@link #ensureObjectValue(Object, Object)}, but the default is only made when needed.
     *
     * @param value    the value to check
     * @param delegate asked for the default when value is null
     * @return value, or the delegate's default when value is null
     */
    public static <T> T ensureObjectValue(T value, EnsureObjectValueDelegate<T> delegate) {
        return value != null ? value : delegate.getObjectDefaultValue();
    }

    /**
     * @param json  the JSON text
     * @param clazz the class to map it into
     * @return the mapped object, or null when the text is empty or is not JSON of that shape
     */
    public static <T> T objectFromJSON(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @param object the object to write; null gives "null"
     * @return the object as JSON text
     */
    public static String objectToJSON(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Reads a JSON object into a map. Strings, numbers and booleans are kept as their text, as
     * they were sent (a merchant id 5 reads "5", not 5.0); arrays and objects become lists and
     * maps.
     *
     * @param json the JSON text of an object
     * @return the object's members in their order, or null when the text is no JSON object
     */
    public static Map<String, Object> mapFromJSON(String json) {
        try {
            JsonElement root = new JsonParser().parse(json);
            if (!root.isJsonObject()) {
                return null;
            }

            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> member : root.getAsJsonObject().entrySet()) {
                JsonElement value = member.getValue();
                map.put(member.getKey(), value.isJsonPrimitive() ? value.getAsString() : GSON.fromJson(value, Object.class));
            }
            return map;
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @param clazz the class to instantiate
     * @return an empty array for an array class, else a new instance made by the class's public
     * no-argument constructor, or null when it has none or it fails (abstract classes, boxed
     * numbers, Bitmap)
     */
    @SuppressWarnings("unchecked")
    public static <T> T getDefaultInstanceOfClass(Class<T> clazz) {
        try {
            if (clazz.isArray()) {
                return (T) Array.newInstance(clazz.getComponentType(), 0);
            }
            return clazz.getConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Makes the default for {@link #ensureObjectValue(Object, EnsureObjectValueDelegate)}.
     */
    public interface EnsureObjectValueDelegate<T> {
        /**
         * @return the value to use in place of null
         */
        T getObjectDefaultValue();
    }
}
