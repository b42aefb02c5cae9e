/*
 * Declares native string encode and decode calls that take a salt, backed by a native library
 * loaded when the class initializes.
 */
package com.lorvinex.diupin.http;

/**
 * 加密基础类
 * Encrypting and decrypting
 */
public class CodeUtil {
	public static native String encode(String salt,String str);
	
	public static native String decode(String salt,String str);
	
	static {
		System.loadLibrary("dpcode");
	}
	
}
