package com.lorvinex.diupin.entity;

/**
 * avatar_size of the dynamic config. Nothing reads its content.
 */
public class AvatarSize {
}
