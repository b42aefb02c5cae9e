/*
 * Stand-in for Alibaba media upload's UploadOptions: the folder and file name an upload is stored under.
 */
package com.alibaba.sdk.android.media.upload;

public class UploadOptions {
    public final String dir;
    public final String aliases;

    private UploadOptions(String dir, String aliases) {
        this.dir = dir;
        this.aliases = aliases;
    }

    public static class Builder {
        private String dir = "";
        private String aliases;

        public Builder dir(String dir) {
            this.dir = dir;
            return this;
        }

        public Builder aliases(String aliases) {
            this.aliases = aliases;
            return this;
        }

        public UploadOptions build() {
            return new UploadOptions(dir, aliases);
        }
    }
}
