/*
 * Tracks one picture slot as it moves from a local path to an uploaded pic URL; all values are set
 * by the app.
 */
package com.lorvinex.diupin.entity;

/**
 * One picture slot of the real-name form: path is the local file, pic the URL after upload.
 */
public class ImagePhotos {
    private int id;
    /**
     * Null until a file is chosen.
     */
    private String path;
    private String pic;

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
