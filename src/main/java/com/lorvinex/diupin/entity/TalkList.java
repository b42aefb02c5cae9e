/*
 * Lists topics under d.data as TalkInfo records: an id, a name, a description, a cover address and
 * two join counts. Only getters exist, so the values are fixed once the object is built, and a
 * TalkInfo read back from an Intent carries the same fields.
 */
package com.lorvinex.diupin.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of diupin/getTopicList. TalkInfo is also Talk's payload and travels in Intents under
 * "talkInfo", so it is Serializable.
 */
public class TalkList extends BaseEntity {
    private D d;

    public D getD() {
        return d;
    }

    public static class D {
        private List<TalkInfo> data;

        public List<TalkInfo> getData() {
            return data;
        }
    }

    public static class TalkInfo implements Serializable {
        private int id;
        private String name;
        private String desc;
        private String cover_url;
        /**
         * join_num and join_person_num are two separate int counts; either one reads 0 when
         * absent.
         */
        private int join_num;
        private int join_person_num;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getCover_url() {
            return cover_url;
        }

        public int getJoin_num() {
            return join_num;
        }

        public int getJoin_person_num() {
            return join_person_num;
        }
    }
}
