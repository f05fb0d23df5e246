// Stand-in for Smart AdServer's SASAdElement (Smart AdServer display SDK): the ad a load delivered.
package com.smartadserver.android.library.model;

public class SASAdElement {
    private final String htmlContents;

    public SASAdElement(String htmlContents) {
        this.htmlContents = htmlContents;
    }

    public String getHtmlContents() {
        return htmlContents;
    }
}
