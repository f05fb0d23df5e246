// Stands in for Parse's GetCallback: receives a query's first row, or the error (also when nothing matches).
package com.parse;

public interface GetCallback<T extends ParseObject> {
    void done(T object, ParseException e);
}
