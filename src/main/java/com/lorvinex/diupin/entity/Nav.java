/*
 * A read-only holder with getters only, so whatever builds it sets the fields; an unset type reads
 * 0.
 */
package com.lorvinex.diupin.entity;

/**
 * One home tab from the dynamic config's nav list. type is the list type the tab loads.
 */
public class Nav {
    private String name;
    private int type;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
