/*
 * Each matching tag is a TagInfo carrying only its name, listed under d.data; d, data or a name
 * read null when never set.
 */
package com.lorvinex.diupin.entity;

import java.util.List;

/**
 * Answer of diupin/searchTag: tags matching the typed text.
 */
public class TagList extends BaseEntity {
    private D d;

    public D getD() {
        return d;
    }

    public static class D {
        private List<TagInfo> data;

        public List<TagInfo> getData() {
            return data;
        }
    }

    public static class TagInfo {
        private String name;

        public String getName() {
            return name;
        }
    }
}
