// Stands in for Parse's ParseQuery: filters and orders the rows of the server's store, answering on the main thread.
package com.parse;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class ParseQuery<T extends ParseObject> {

    private final String className;
    private final List<Predicate<ParseObject>> constraints = new ArrayList<>();
    private String order;

    private ParseQuery(String className) {
        this.className = className;
    }

    public static <T extends ParseObject> ParseQuery<T> getQuery(String className) {
        return new ParseQuery<T>(className);
    }

    public ParseQuery<T> whereEqualTo(String key, Object value) {
        constraints.add(object -> same(object.data.get(key), value));
        return this;
    }

    public ParseQuery<T> whereNotEqualTo(String key, Object value) {
        constraints.add(object -> !same(object.data.get(key), value));
        return this;
    }

    /** Replaces any earlier order. Missing values sort first. */
    public ParseQuery<T> orderByAscending(String key) {
        order = key;
        return this;
    }

    /**
     * Unlike Parse, which runs the query off the main thread, this stub filters the store on the
     * calling thread at once; only the callback waits for the main thread.
     */
    public void findInBackground(final FindCallback<T> callback) {
        List<T> found = null;
        ParseException error = null;
        try {
            found = find();
        } catch (ParseException e) {
            error = e;
        }
        final List<T> objects = found;
        final ParseException e = error;
        new Handler(Looper.getMainLooper()).post(() -> callback.done(objects, e));
    }

    public void getFirstInBackground(final GetCallback<T> callback) {
        T first = null;
        ParseException error = null;
        try {
            List<T> found = find();
            if (found.isEmpty())
                error = new ParseException("no results found for query");
            else
                first = found.get(0);
        } catch (ParseException e) {
            error = e;
        }
        final T object = first;
        final ParseException e = error;
        new Handler(Looper.getMainLooper()).post(() -> callback.done(object, e));
    }

    @SuppressWarnings("unchecked")
    private List<T> find() throws ParseException {
        // Every matching row is kept, whereas Parse returns at most 100 rows when no limit is set.
        List<T> found = new ArrayList<>();
        for (ParseObject row : Parse.rows(className))
            if (constraints.stream().allMatch(constraint -> constraint.test(row)))
                found.add((T) row);
        if (order != null)
            found.sort((a, b) -> compare(a.data.get(order), b.data.get(order)));
        return found;
    }

    /** As on Parse, an array column equals each value it contains; numbers compare by value. */
    private static boolean same(Object stored, Object value) {
        if (stored instanceof List && !(value instanceof List))
            return ((List<?>) stored).stream().anyMatch(item -> same(item, value));
        if (stored instanceof Number && value instanceof Number)
            return compare(stored, value) == 0;
        return Objects.equals(stored, value);
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null)
            return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number)
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        return ((Comparable<Object>) a).compareTo(b);
    }
}
