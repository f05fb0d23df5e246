// Stands in for Parse's ParseInstallation: this device's row in the server store's "_Installation" class.
package com.parse;

public class ParseInstallation extends ParseObject {

    static ParseInstallation current;

    private ParseInstallation() {
        super("_Installation");
    }

    public static ParseInstallation getCurrentInstallation() {
        if (current == null)
            current = new ParseInstallation();
        return current;
    }

    /** Stores this row (with its channels) in the server's store; a query on "_Installation" finds it. */
    public void saveInBackground() {
        Parse.save(this);
    }
}
