/*
 * Plain read-only pair of picture and target url for one banner, filled by a deserializer.
 */
package com.lorvinex.diupin.entity;

/**
 * One banner of the dynamic config's found_top_banner: an image and the page it opens.
 */
public class FindPage {
    private String pic;
    private String url;

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }
}
