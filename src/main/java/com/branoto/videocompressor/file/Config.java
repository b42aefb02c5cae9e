/*
 * Names of the app's storage directory and its compressed-output and temp subdirectories, the
 * latter two wrapped in slashes.
 */
package com.branoto.videocompressor.file;

public class Config {

  public static final String VIDEO_COMPRESSOR_APPLICATION_DIR_NAME = "VideoCompressor";
  public static final String VIDEO_COMPRESSOR_COMPRESSED_VIDEOS_DIR  = "/Compressed Videos/";
  public static final String VIDEO_COMPRESSOR_TEMP_DIR               = "/Temp/";
}
