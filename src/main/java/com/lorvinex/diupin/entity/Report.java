/*
 * A read-only holder; an absent type reads 0 because it is an int, and name reads null.
 */
package com.lorvinex.diupin.entity;

/**
 * One report reason of the dynamic config. type is the value sent to the server.
 */
public class Report {
    private int type;
    private String name;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
