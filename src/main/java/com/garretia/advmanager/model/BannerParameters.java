/*
 * Holds three banner identifiers: numeric site and format ids and a string page id. They are set
 * once by the constructor and exposed only through getters.
 */
package com.garretia.advmanager.model;

public class BannerParameters {

    private Integer siteId;
    private String pageId;
    private Integer formatId;

    public BannerParameters(Integer siteID, String pageID, Integer formatID) {
        siteId = siteID;
        pageId = pageID;
        formatId = formatID;
    }

    public Integer getSiteId() {
        return siteId;
    }

    public String getPageId() {
        return pageId;
    }

    public Integer getFormatId() {
        return formatId;
    }


}
