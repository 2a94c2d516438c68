// Stand-in for the patched connection-class fork's bandwidth sampler (under its shrunk name):
// starts and stops the real DeviceBandwidthSampler 1.0.1 and reports the end of each sampling.
package com.facebook.network.connectionclass;

public class b {

    private static final b instance = new b();

    public static b a() {
        return instance;
    }

    public void b() {
        DeviceBandwidthSampler.getInstance().startSampling();
    }

    public void c() {
        DeviceBandwidthSampler.getInstance().stopSampling();
        a_2.a().samplingStopped();
    }
}
