/*
 * Read-only wrapper: d.data carries the page of CommentInfo rows, kept in the order the answer
 * lists them.
 */
package com.lorvinex.diupin.entity;

import java.util.List;

/**
 * Answer of comment/list, comment/replyList and comment/sendList.
 */
public class CommentList extends BaseEntity {
    private D d;

    public D getD() {
        return d;
    }

    public static class D {
        private List<CommentInfo> data;

        public List<CommentInfo> getData() {
            return data;
        }
    }
}
