/*
 * Read-only pair of picture and target url for the home alert, with no setters, so only a
 * deserializer fills it.
 */
package com.lorvinex.diupin.entity;

/**
 * The dynamic config's alert: an image shown over the home screen, opening url when tapped.
 */
public class HomeInster {
    private String pic;
    private String url;

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }
}
