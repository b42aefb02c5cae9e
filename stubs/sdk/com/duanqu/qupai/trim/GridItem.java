// Stand-in for the Qupai SDK's gallery grid item (com.duanqu.qupai.trim), which is not served here: one video cell.
package com.duanqu.qupai.trim;

public class GridItem {
    private final String path;
    private final int duration;
    private final int id;
    private final int type;
    private final String time;

    /** duration in milliseconds; type 0 is a video; time is the cell's section title. */
    public GridItem(String path, int duration, int id, int type, String time) {
        this.path = path;
        this.duration = duration;
        this.id = id;
        this.type = type;
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public int getDuration() {
        return duration;
    }

    public int getType() {
        return type;
    }

    public String getTime() {
        return time;
    }
}
