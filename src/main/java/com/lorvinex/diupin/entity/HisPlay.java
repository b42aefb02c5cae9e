/*
 * Maps one play history entry to a table row through the Table and Column annotations, storing
 * only the video id and the time; the constants name the table and columns.
 */
package com.lorvinex.diupin.entity;

import com.lorvinex.diupin.sql.Column;
import com.lorvinex.diupin.sql.Table;

/**
 * A local play history entry (his_play_data). The video itself lives in video_info_data under the
 * same id.
 */
@Table(name = HisPlay.TABLE_NAME)
public class HisPlay {
    public static final String TABLE_NAME = "his_play_data";
    public static final String VID = "id";
    public static final String TIME = "time";

    /**
     * The video id. Unique, so a second insert of the same video is ignored.
     */
    @Column(name = VID, isUnique = true)
    private int vid;
    /**
     * When it was played, in seconds.
     */
    @Column(name = TIME)
    private int time;

    /**
     * The empty constructor lets a mapper create the row object and then set vid and time.
     */
    public HisPlay() {
    }

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
