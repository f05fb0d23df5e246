// Stands in for the Parse SDK's entry point: initialize() loads the server's store from a local JSON file.
package com.parse;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parse {

    /** The server's store: class name to rows. Null until initialize, or when the data file cannot be read. */
    private static Map<String, List<ParseObject>> store;

    /**
     * Reads the data file that the setting "parse.data" points at (default stubs/server/parse-data.json, relative to
     * the working directory): {"ClassName": [{column: value, ...}, ...], ...}. Dates are Parse's
     * {"__type": "Date", "iso": "..."}. The keys are not checked.
     */
    public static void initialize(Context context, String applicationId, String clientKey) {
        String path = System.getProperty("parse.data", "stubs/server/parse-data.json");
        Map<String, List<ParseObject>> classes = new HashMap<>();
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            for (Iterator<String> names = data.keys(); names.hasNext(); ) {
                String name = names.next();
                JSONArray rows = data.getJSONArray(name);
                List<ParseObject> objects = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    ParseObject object = new ParseObject(name);
                    JSONObject row = rows.getJSONObject(i);
                    for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        object.put(key, decode(row.get(key)));
                    }
                    objects.add(object);
                }
                classes.put(name, objects);
            }
        } catch (IOException | JSONException e) {
            Log.w("Parse", "server data not readable: " + path, e);
            classes = null;
        }
        synchronized (Parse.class) {
            store = classes;
        }
        ParseInstallation.current = null;
    }

    private static Object decode(Object value) throws JSONException {
        if (value == JSONObject.NULL)
            return null;
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++)
                list.add(decode(((JSONArray) value).get(i)));
            return list;
        }
        if (value instanceof JSONObject && "Date".equals(((JSONObject) value).optString("__type")))
            return Date.from(Instant.parse(((JSONObject) value).getString("iso")));
        return value;
    }

    /** A copy of a class's rows; an unknown class has none. Fails like an unreachable server when there is no store. */
    static synchronized List<ParseObject> rows(String className) throws ParseException {
        if (store == null)
            throw new ParseException("server unreachable: no data loaded");
        List<ParseObject> rows = store.get(className);
        return rows == null ? new ArrayList<>() : new ArrayList<>(rows);
    }

    static synchronized void save(ParseObject object) {
        if (store == null)
            return;
        List<ParseObject> rows = store.computeIfAbsent(object.className, name -> new ArrayList<>());
        if (!rows.contains(object))
            rows.add(object);
    }
}
