/*
 * A read-only holder of two strings; both read null when never set, since only getters exist.
 */
package com.lorvinex.diupin.entity;

/**
 * uc_activity of the dynamic config: the current user-centre activity page. A new version string
 * marks it as new.
 */
public class NearestActivity {
    private String version;
    private String url;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }
}
