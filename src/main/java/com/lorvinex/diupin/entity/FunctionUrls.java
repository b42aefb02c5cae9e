/*
 * Holds two host lists, core and parse, filled by a deserializer; there are no setters.
 */
package com.lorvinex.diupin.entity;

import java.util.List;

/**
 * function_urls of the dynamic config: the API hosts (core) and the parse hosts (parse). It is
 * also sent as JSON to the parser page, so the field names are part of that protocol.
 */
public class FunctionUrls {
    /**
     * Order within each list is kept as given.
     */
    private List<String> core;
    private List<String> parse;

    public List<String> getCore() {
        return core;
    }

    public List<String> getParse() {
        return parse;
    }
}
