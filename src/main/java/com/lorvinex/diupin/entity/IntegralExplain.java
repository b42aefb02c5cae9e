/*
 * Maps a task type number to its explanation text through one switch over six fields.
 */
package com.lorvinex.diupin.entity;

/**
 * The integral_explain part of the dynamic config: one explanation text per task type
 * (Integral.Task type 2..7).
 */
public class IntegralExplain {
    private String watch;
    private String share;
    private String comment;
    private String upload;
    private String report;
    private String feedback;

    /**
     * Returns null for an unknown type.
     */
    public String getIntegralTaskExplan(int taskType) {
        // For example, type 4 returns comment, while 1 or 8 fall to default and return null.
        switch (taskType) {
            case 2:
                return watch;
            case 3:
                return share;
            case 4:
                return comment;
            case 5:
                return upload;
            case 6:
                return report;
            case 7:
                return feedback;
            default:
                return null;
        }
    }
}
