/*
 * Extends the trim library's grid item with a thumbnail path, set after construction, which the
 * gallery grid shows and passes on when a video is picked.
 */
package com.lorvinex.diupin.video.search;

import com.duanqu.qupai.trim.GridItem;

public class DGridItem extends GridItem {

    private String thumbPath;
    public DGridItem(String path, int dura, int id, int type, String time) {
        super(path, dura, id, type, time);
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }
}
