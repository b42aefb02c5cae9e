package com.lorvinex.diupin.entity;

/**
 * The found.txt file. Nothing reads its content; it is only parsed and kept.
 */
public class Found {
}
