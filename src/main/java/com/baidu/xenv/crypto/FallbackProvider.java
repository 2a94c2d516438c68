/*
 * Every method ignores its arguments and returns null, whatever is passed.
 */
package com.baidu.xenv.crypto;

public class FallbackProvider {
    public Object getOaid(Object... args) {
        return null;
    }

    public Object getVaid(Object... args) {
        return null;
    }

    public Object getIdentifier(Object... args) {
        return null;
    }
}
