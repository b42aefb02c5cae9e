/*
 * Declares an empty public class with no fields or methods.
 */
package com.lorvinex.diupin.until;

public class TimeFormateUtil
{
}
