// Stands in for Parse's ParseException: the error a query's callback receives.
package com.parse;

public class ParseException extends Exception {

    ParseException(String message) {
        super(message);
    }
}
