/*
 * Converts between Java objects and JSON text through one shared Gson instance, and reads single
 * fields from a JSON object with org.json. Each method catches the errors it handles, prints the
 * stack trace and returns a fallback instead of throwing. The fallback is null for String, Object
 * and Double results and 0 for int.
 */
package com.easy.common.commonutils;

import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * @desc JSON工具类
 */
public class JsonUtils {

    private static Gson gson = new Gson();

    private JsonUtils() {

    }

    /**
     * @param obj
     * @return json字符串
     */
    public static String toJson(Object obj) {
        String str = null;
        // A null object is serialised as JsonNull, so the result is the text "null" rather than a
        // null reference.
        if (obj == null) {
            str = gson.toJson(JsonNull.INSTANCE);
        } else {
            try {
                str = gson.toJson(obj);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * 根据类型将json字符串转换为java对象
     *
     * @param json
     * @param cls
     * @param <T>
     * @return
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        T v = null;
        try {
            // The result is typed by cls, so callers need no cast. Malformed JSON yields null
            // after logging.
            v = gson.fromJson(json, (Type) cls);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Use this overload for generic targets such as a parameterised list, whose element type a
     * Class cannot carry; the caller must cast the result.
     */
    public static Object fromJson(String json, Type type) {
        Object v = null;
        try {
            v = gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return v;
    }

    public static String getValue(String json, String key) {
        String val = null;
        JSONObject jso;
        try {
            jso = new JSONObject(json);
            // Invalid JSON or a missing key throws a JSONException, which is caught below, so null
            // is returned.
            val = jso.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

    public static String getListValue(String json) {
        String val = null;
        JSONObject jso;
        try {
            jso = new JSONObject(json);
            // Works the same way as getValue, with the key fixed to "list".
            val = jso.getString("list");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

    public static Double getDoubleValue(String json, String key) {
        // The boxed Double lets a failure come back as null, unlike getIntValue.
        Double val = null;
        JSONObject jso;
        try {
            jso = new JSONObject(json);
            val = jso.getDouble(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

    public static int getIntValue(String json, String key) {
        // The 0 default means a missing key or bad JSON cannot be told apart from a stored value
        // of 0.
        int val = 0;
        JSONObject jso;
        try {
            jso = new JSONObject(json);
            val = jso.getInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }
}
