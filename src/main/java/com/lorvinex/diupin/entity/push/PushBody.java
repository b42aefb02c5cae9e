/*
 * Empty base type that lets PushMessage hold any type-specific push body.
 */
package com.lorvinex.diupin.entity.push;

public class PushBody {
	
}
