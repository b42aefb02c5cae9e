package com.lorvinex.diupin.entity;

/**
 * One entry of the dynamic config's menus list. Nothing reads its content.
 */
public class WebMenu {
}
