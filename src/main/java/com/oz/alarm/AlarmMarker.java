/*
 * An empty public class with no fields, methods or constructors declared.
 */
package com.oz.alarm;

public class AlarmMarker {
}
