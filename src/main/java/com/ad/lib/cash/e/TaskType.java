/*
 * Holds three numbered task-type constants, 1 to 3, as mutable static ints.
 */
package com.ad.lib.cash.e;

public class TaskType {
    public static int TYPE_ONE = 1;

    public static int TYPE_TWO = 2;

    public static int TYPE_THREE = 3;
}
