/*
 * Small static helpers for the clock, null-tolerant equality, varargs hashing and copying a map
 * into a concurrent map.
 */
package cn.leancloud.util;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;

public class ObjectUtils {

    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    /**
     * True when both are null or are the same reference; otherwise it defers to o1.equals, so a
     * null o1 with a non-null o2 gives false.
     */
    public static boolean equal(Object o1, Object o2) {
        return o1 == o2 || (o1 != null && o1.equals(o2));
    }

    public static int hash(Object... values) {
        return Arrays.hashCode(values);
    }

    /**
     * Entries with a null key or value are skipped, since many ConcurrentMap implementations
     * reject nulls. A null dst or src makes the call a no-op.
     */
    public static void putAllNonNull(ConcurrentMap<String, Object> dst,
                                     Map<String, Object> src) {
        if (dst != null && src != null) {
            for (Map.Entry<String, Object> entry: src.entrySet()) {
                Object key = entry.getKey();
                Object value = entry.getValue();
                if (key != null && value != null) {
                    dst.put((String)key, value);
                }
            }
        }
    }
}
