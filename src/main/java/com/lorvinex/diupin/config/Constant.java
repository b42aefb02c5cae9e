/*
 * Fixed namespace and avatar directory strings used for media paths.
 */
package com.lorvinex.diupin.config;

public class Constant {
    // 媒体命名空间，即相同应用用同一个命名空间，本示例中固定值
    public static final String MEDIA_NAME_SPACE = "diupin";
    // 头像根目录
    public static final String AVATAR_ROOT_DIR = "/avatar";
}
