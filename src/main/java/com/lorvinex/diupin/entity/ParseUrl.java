/*
 * Nests the addresses as d.play_source, each quality being its own list of address strings. Any of
 * d, play_source or a quality list reads null when never set, so a reader checks each level before
 * picking an address.
 */
package com.lorvinex.diupin.entity;

import java.util.List;

/**
 * Answer of app/parse and app/parsePlayData, also the msg the parser page hands back: the play
 * addresses of a video in three qualities.
 */
public class ParseUrl extends BaseEntity {
    private D d;

    public D getD() {
        return d;
    }

    public static class D {
        private PlaySource play_source;

        public PlaySource getPlay_source() {
            return play_source;
        }
    }

    /**
     * Three separate quality tiers; each is a list, so one quality can hold several addresses.
     */
    public static class PlaySource {
        private List<String> sd;
        private List<String> normal;
        private List<String> high;

        public List<String> getSd() {
            return sd;
        }

        public List<String> getNormal() {
            return normal;
        }

        public List<String> getHigh() {
            return high;
        }
    }
}
