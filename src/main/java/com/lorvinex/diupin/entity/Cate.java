/*
 * Describes one category tab: its number, name, tjId and suggested tags; the setters let the app
 * build the local tabs by hand, while tjId and tags have only getters and come from the config.
 */
package com.lorvinex.diupin.entity;

import java.util.List;

/**
 * One video category of the dynamic config, with its suggested tags. The app also builds two
 * local ones (cate -1 "关注" and 0 "推荐").
 */
public class Cate {
    private int cate;
    private String name;
    private int tjId;
    private List<Tag> tags;

    public int getCate() {
        return cate;
    }

    public void setCate(int cate) {
        this.cate = cate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTjId() {
        return tjId;
    }

    public List<Tag> getTags() {
        return tags;
    }

    /**
     * Keeps only a name, unlike AttentionTags.Tag, which also has an id.
     */
    public static class Tag {
        private String tagname;

        public String getTagname() {
            return tagname;
        }
    }
}
