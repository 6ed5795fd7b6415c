package com.valretro.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Small helpers over the JSON state tree. */
final class Db {
    private Db() {
    }

    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return null;
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String key, int def) {
        String s = str(o, key);
        if (s == null || s.isEmpty()) return def;
        try {
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static boolean bool(JsonObject o, String key) {
        String s = str(o, key);
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    static boolean eq(JsonObject o, String key, String value) {
        String s = str(o, key);
        return s != null && s.equals(value);
    }

    /** The first object of the array whose key equals value, or null. */
    static JsonObject find(JsonArray a, String key, String value) {
        if (a == null || value == null) return null;
        for (JsonElement e : a) {
            if (e.isJsonObject() && eq(e.getAsJsonObject(), key, value)) return e.getAsJsonObject();
        }
        return null;
    }

    static List<JsonObject> all(JsonArray a, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) {
            if (e.isJsonObject() && (key == null || eq(e.getAsJsonObject(), key, value))) out.add(e.getAsJsonObject());
        }
        return out;
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }

    static Comparator<JsonObject> by(String key) {
        return (x, y) -> {
            String a = str(x, key), b = str(y, key);
            return (a == null ? "" : a).compareTo(b == null ? "" : b);
        };
    }

    /** Page pageNum (from 1) of pageSize items; an empty array past the end. */
    static JsonArray page(JsonArray all, int pageNum, int pageSize) {
        JsonArray out = new JsonArray();
        if (pageNum < 1) pageNum = 1;
        if (pageSize < 1) pageSize = 10;
        int from = (pageNum - 1) * pageSize;
        for (int i = from; i < Math.min(all.size(), from + pageSize); i++) out.add(all.get(i));
        return out;
    }

    /** A shallow copy keeping only the given keys that are present. */
    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) {
            if (o.has(k)) out.add(k, o.get(k));
        }
        return out;
    }
}
