/*
 * Read-only holder for the tag picker: d.data lists Tag entries, each pairing a numeric tagid with
 * its tagname; no setters, so only a deserializer fills it.
 */
package com.lorvinex.diupin.entity;

import java.util.List;

/**
 * Answer of other/getTags: the interest tags a new user can pick.
 */
public class AttentionTags extends BaseEntity {
    private D d;

    public D getD() {
        return d;
    }

    public static class D {
        private List<Tag> data;

        public List<Tag> getData() {
            return data;
        }
    }

    public static class Tag {
        /**
         * Defaults to 0 when absent from the answer.
         */
        private int tagid;
        private String tagname;

        public int getTagid() {
            return tagid;
        }

        public String getTagname() {
            return tagname;
        }
    }
}
