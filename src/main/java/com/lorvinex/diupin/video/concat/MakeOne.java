/*
 * Builds an ffconcat version 1.0 script in memory, with one "file" line and one "duration" line
 * per added URL, and writes it to the app cache directory. Calls run clear, then add for each URL,
 * then end; getPath and getFilename read the outcome.
 */
package com.lorvinex.diupin.video.concat;

import android.content.Context;

import com.lorvinex.diupin.file.RootFile;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

/**
 * 合成1个文件
 */
public class MakeOne {
    private File dir;
    private String filename;
    private String url;
    private String filepath;
    private StringBuilder content;

    public MakeOne(Context context) {
        // 存储目录
        dir = context.getCacheDir();
    }

    public void clear() {
        this.content = null;
        this.url = null;
        this.filename = null;
        this.filepath = null;
    }

    /**
     * The first URL after clear fixes the file name; later URLs only append lines, each ending in
     * CRLF.
     */
    public void add(String url, long duration) {
        if (this.url == null) {
            this.url = url;
            filename = name(url);
        }
        if (content == null) {
            content = new StringBuilder("ffconcat version 1.0");
            content.append("\r\n");
        }
        content.append("file " + url);
        content.append("\r\n");
        // Locale.US keeps a dot as the decimal separator: 12345 becomes 12.345.
        content.append("duration " + String.format(Locale.US, "%1$.3f", duration * 0.001f));
        content.append("\r\n");
    }

    public String getPath() {
        return filepath;
    }

    public File getDir() {
        return dir;
    }

    public String getFilename() {
        return filename;
    }

    public String name(String url) {
        return RootFile.md5(url) + ".ffconcat";
    }

    /**
     * Overwrites any earlier file of that name. filepath stays null after clear when nothing was
     * added or the write failed.
     */
    public void end() {
        try {
            if (filename != null && content != null) {
                File one = new File(dir, filename);
                FileWriter fileWriter = new FileWriter(one, false);
                BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                bufferedWriter.write(content.toString());
                bufferedWriter.close();
                filepath = one.getAbsolutePath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
