/*
 * Both prefixes read null when never set, and with only getters they cannot change after the
 * object is built.
 */
package com.lorvinex.diupin.entity;

/**
 * share_urls of the dynamic config: link prefixes to which a uid (user) or vid (video) is
 * appended.
 */
public class ShareUrl {
    private String user;
    private String video;

    public String getUser() {
        return user;
    }

    public String getVideo() {
        return video;
    }
}
