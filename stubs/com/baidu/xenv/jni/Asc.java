// Stand-in for the xenv native cipher library (libasc): no native library ships for this host,
// so each call throws UnsatisfiedLinkError, which CryptoManager catches after its Java path.
package com.baidu.xenv.jni;

public class Asc {
    public native byte[] ac(byte[] data, byte[] key);

    public native byte[] dc(byte[] data, byte[] key);

    public native byte[] ar(byte[] data, byte[] key);

    public native byte[] dr(byte[] data, byte[] key);
}
