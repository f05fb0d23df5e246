// Stands in for Parse's ParseObject: one row of a server class, with Parse's lenient typed getters.
package com.parse;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ParseObject {

    final String className;
    final Map<String, Object> data = new HashMap<>();

    ParseObject(String className) {
        this.className = className;
    }

    public void put(String key, Object value) {
        data.put(key, value);
    }

    // A missing column, or one of another type, gives null, 0 or false.
    public String getString(String key) {
        Object value = data.get(key);
        return value instanceof String ? (String) value : null;
    }

    public Number getNumber(String key) {
        Object value = data.get(key);
        return value instanceof Number ? (Number) value : null;
    }

    public int getInt(String key) {
        Number value = getNumber(key);
        return value == null ? 0 : value.intValue();
    }

    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(data.get(key));
    }

    public Date getDate(String key) {
        Object value = data.get(key);
        return value instanceof Date ? (Date) value : null;
    }
}
